/*
 * Shows the splash layout and starts a SplashThread with this activity, finishing itself once
 * paused so the splash is not returned to.
 */
package com.elbeTec;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import app.webview.SplashThread;

public final class Splash extends ComponentActivity {
    public Splash() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        new SplashThread(this).start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.finish();
    }
}
