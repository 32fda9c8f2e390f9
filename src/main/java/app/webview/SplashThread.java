/*
 * Keeps the splash up for about one second, then starts MainActivity from the splash context.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;

import com.elbeTec.MainActivity;
import com.elbeTec.Splash;

public final class SplashThread extends Thread {
    public final Splash splash;

    public SplashThread(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        Context context = this.splash;
        try {
            try {
                sleep(1000L);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        } finally {
            // Placed in finally, so MainActivity opens even if the sleep ends early or throws.
            context.startActivity(new Intent(context, (Class<?>) MainActivity.class));
        }
    }
}
