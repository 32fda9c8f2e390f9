/*
 * Groups the activity_main layout's root ConstraintLayout and its WebView, so both can be passed
 * around as one object; the constructor only stores them.
 */
package databinding;

import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of activity_main. */
public final class ActivityMainBinding {
    public final ConstraintLayout root;
    public final WebView webView2;

    public ActivityMainBinding(ConstraintLayout root, WebView webView2) {
        this.root = root;
        this.webView2 = webView2;
    }
}
