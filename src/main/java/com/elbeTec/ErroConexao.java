/*
 * Shows a connection-error screen whose back press is handled by a BackButtonCallback, closes
 * itself once paused, and offers voltarMain to open MainActivity.
 */
package com.elbeTec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

import app.webview.BackButtonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ErroConexao extends ComponentActivity {
    public ErroConexao() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_erro_conexao);
        OnBackPressedDispatcher backDispatcher = this.getOnBackPressedDispatcher();
        BackButtonCallback callback = new BackButtonCallback(this, 1);
        // getClass() only checks that the dispatcher is non-null before adding the callback.
        backDispatcher.getClass();
        backDispatcher.addCallback(callback);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Finishing on pause means the error screen is not left in the back stack once the user
        // moves on.
        this.finish();
    }

    /**
     * The View parameter matches the signature a layout onClick attribute requires.
     */
    public final void voltarMain(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.startActivity(new Intent(this, MainActivity.class));
    }
}
