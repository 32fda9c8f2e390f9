/*
 * Handles the system back press for one of two owners, chosen by mode. The owner is cast to the
 * activity that its mode expects, so the owner and mode passed to the constructor must agree.
 */
package app.webview;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import com.elbeTec.ErroConexao;
import com.elbeTec.MainActivity;

/**
 * The back button. In mode 1 ErroConexao returns to MainActivity; in mode 2 MainActivity goes back
 * through the WebView's history and leaves when there is none.
 */
public final class BackButtonCallback extends OnBackPressedCallback {
    public final Object owner;
    public final int mode;

    public BackButtonCallback(Object owner, int mode) {
        // Passing true makes the callback enabled from the start, so it takes every back press
        // once it is added to a dispatcher.
        super(true);
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
        switch (this.mode) {
            case 1:
                ErroConexao erroConexao = (ErroConexao) this.owner;
                // Starts a new MainActivity over the error screen; ErroConexao itself is not
                // finished here.
                erroConexao.startActivity(new Intent(erroConexao, MainActivity.class));
                return;
            default:
                // Any mode other than 1 lands here, so an owner that is not a MainActivity fails
                // with ClassCastException.
                MainActivity mainActivity = (MainActivity) this.owner;
                if (mainActivity.webview.canGoBack()) {
                    mainActivity.webview.goBack();
                } else {
                    mainActivity.finish();
                }
        }
    }
}
