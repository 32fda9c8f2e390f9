/*
 * Closes the owning activity on click. The owner must be an Activity, or the cast fails when the
 * button is pressed.
 */
package listeners;

import android.app.Activity;
import android.view.View;

/** Mode 4: the scanner's cancel button closes it. */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public ClickHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((Activity) this.owner).finish();
    }
}
