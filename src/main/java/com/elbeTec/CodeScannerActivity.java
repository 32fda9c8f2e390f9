/*
 * Runs a full-screen barcode scanning screen built on CaptureManager and DecoratedBarcodeView.
 * onCreate gives it a black background with dark system bars, finds the scanner view, enables the
 * flash button only when the device has a flash, wires the flash and cancel buttons and starts
 * single-shot decoding. onPause, onResume and onDestroy forward to the capture manager, which must
 * already be set by onCreate or they throw. Saving instance state finishes the activity instead of
 * letting it be restored.
 */
package com.elbeTec;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.activity.ComponentActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import callbacks.CallbackAdapter;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import listeners.ClickHandler;

import kotlin.jvm.internal.Intrinsics;

import app.webview.FlashToggleListener;

public final class CodeScannerActivity extends ComponentActivity {
    public static final int DEFAULT_FLAGS = 0;
    public boolean torchEnabled;
    public CaptureManager capture;
    public DecoratedBarcodeView barcodeView;

    public CodeScannerActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_code_scanner);
        // Passing true keeps the layout inside the system bars rather than drawing beneath them.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), true);
        this.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        Window window = this.getWindow();
        // Passing false turns light-appearance system bars off on the black background.
        WindowInsetsControllerCompat ins = WindowCompat.getInsetsController(window, window.getDecorView());
        ins.setAppearanceLightStatusBars(false);
        ins.setAppearanceLightNavigationBars(false);
        this.barcodeView = (DecoratedBarcodeView) this.findViewById(R.id.barcode_scanner);
        View flashView = this.findViewById(R.id.switch_flashlight);
        Intrinsics.checkNotNullExpressionValue(flashView, "findViewById(...)");
        ImageButton switchFlashlightButton = (ImageButton) flashView;
        View cancelView = this.findViewById(R.id.cancel_button);
        Intrinsics.checkNotNullExpressionValue(cancelView, "findViewById(...)");
        ImageButton cancelButton = (ImageButton) cancelView;
        // On devices without a camera flash the button stays visible but cannot be pressed.
        switchFlashlightButton.setEnabled(this.getPackageManager().hasSystemFeature("android.hardware.camera.flash"));
        DecoratedBarcodeView scannerView = this.barcodeView;
        if (scannerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeView");
            // If throwUninitializedPropertyAccessException returns, throw null still ends this
            // branch with a NullPointerException.
            throw null;
        } else {
            // The capture manager is built only once the scanner view is found, because it drives
            // that view.
            this.capture = new CaptureManager(this, scannerView);
            // Reads scan options from the launching intent and any restored state before decoding
            // starts.
            this.capture.initializeFromIntent(this.getIntent(), savedInstanceState);
            CaptureManager controller = this.capture;
            if (controller == null) {
                Intrinsics.throwUninitializedPropertyAccessException("capture");
                throw null;
            } else {
                // Single-shot decoding with the capture's own result callback
                controller.decode();
                // The flash listener receives both this activity and the button it is attached to.
                switchFlashlightButton.setOnClickListener(new FlashToggleListener(this, switchFlashlightButton));
                // The cancel button's handler also gets this activity.
                cancelButton.setOnClickListener(new ClickHandler(4, this));
                scannerView = this.barcodeView;
                if (scannerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("barcodeView");
                    throw null;
                } else {
                    // Single-shot decoding that reports back to this activity
                    CallbackAdapter resultHandler = new CallbackAdapter(8, this);
                    // The handler wraps this activity so a decoded result is delivered back to it.
                    scannerView.decodeSingle(resultHandler);
                    scannerView = this.barcodeView;
                    if (scannerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("barcodeView");
                        throw null;
                    } else {
                        // GONE, so the status view takes no space over the preview.
                        scannerView.getStatusView().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // onDestroy, onPause and onResume all throw if capture was never set, which happens only
        // when onCreate did not finish.
        CaptureManager controller = this.capture;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("capture");
            throw null;
        } else {
            controller.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        CaptureManager controller = this.capture;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("capture");
            throw null;
        } else {
            controller.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CaptureManager controller = this.capture;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("capture");
            throw null;
        } else {
            controller.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Finishing here closes the scanner whenever the system saves its state, such as when it
        // moves to the background, so it is never recreated from that state.
        this.finish();
    }
}
