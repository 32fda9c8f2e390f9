package com.elbeTec;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import callbacks.CallbackAdapter;

import capture.CaptureController;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import compat.BaseActivity;

import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.LegacyInsetsController;

import keyboard.KeyboardController;

import listeners.ClickHandler;

import runtime.Checks;

import scan.ResultCallback;

import support.Delegate;
import support.WindowHelper;

import app.webview.FlashToggleListener;

/**
 * Full-screen barcode scanner. Every lifecycle callback below needs capture, so onCreate must have
 * set it first.
 */
public final class CodeScannerActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    public boolean torchEnabled;
    public CaptureController capture;
    public DecoratedBarcodeView barcodeView;

    public CodeScannerActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558429);
        WindowHelper.setFitsSystemWindows(this.getWindow(), true);
        WindowHelper.setFitsSystemWindows(this.getWindow(), true);
        // -16777216 is 0xFF000000, which is opaque black.
        this.getWindow().getDecorView().setBackgroundColor(-16777216);
        Window window = this.getWindow();
        KeyboardController ins = new KeyboardController(this.getWindow().getDecorView());
        // The controller is picked by API level: 35 and up, 30 to 34, or older. Passing false
        // turns light-appearance system bars off on the black background.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new InsetsControllerApi35(window, ins)
                : sdk >= 30 ? new InsetsControllerApi30(window, ins)
                : new LegacyInsetsController(window, ins)).setLightSystemBars(false);
        window = this.getWindow();
        ins = new KeyboardController(this.getWindow().getDecorView());
        sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new InsetsControllerApi35(window, ins)
                : sdk >= 30 ? new InsetsControllerApi30(window, ins)
                : new LegacyInsetsController(window, ins)).setLightSystemBars(false);
        this.barcodeView = (DecoratedBarcodeView) this.findViewById(2131362334);
        View flashView = this.findViewById(2131362003);
        Checks.checkExpression(flashView, "findViewById(...)");
        ImageButton switchFlashlightButton = (ImageButton) flashView;
        View cancelView = this.findViewById(2131361884);
        Checks.checkExpression(cancelView, "findViewById(...)");
        ImageButton cancelButton = (ImageButton) cancelView;
        // The flash button is disabled on devices without a camera flash, although its listener is
        // still attached.
        switchFlashlightButton.setEnabled(this.getPackageManager().hasSystemFeature("android.hardware.camera.flash"));
        DecoratedBarcodeView scannerView = this.barcodeView;
        if (scannerView == null) {
            Checks.throwUninitialized("barcodeView");
            // If throwUninitialized returns, throw null still ends this branch with a
            // NullPointerException.
            throw null;
        } else {
            this.capture = new CaptureController(this, scannerView);
            // The launching Intent and the saved state are passed on. The saved state is null on
            // first launch.
            this.capture.initializeFromIntent(this.getIntent(), savedInstanceState);
            CaptureController controller = this.capture;
            if (controller == null) {
                Checks.throwUninitialized("capture");
                throw null;
            } else {
                // Single-shot decoding with the capture's own result callback
                ResultCallback resultCallback = controller.resultCallback;
                DecoratedBarcodeView decoratedView = controller.barcodeView;
                BarcodeView innerView = decoratedView.e;
                Delegate wrappedCallback = new Delegate(decoratedView, resultCallback, 9, false);
                innerView.E = 2;
                innerView.F = wrappedCallback;
                innerView.h();
                switchFlashlightButton.setOnClickListener(new FlashToggleListener(this, switchFlashlightButton));
                cancelButton.setOnClickListener(new ClickHandler(4, this));
                scannerView = this.barcodeView;
                if (scannerView == null) {
                    Checks.throwUninitialized("barcodeView");
                    throw null;
                } else {
                    // Single-shot decoding that reports back to this activity
                    CallbackAdapter resultHandler = new CallbackAdapter(8, this);
                    BarcodeView scanView = scannerView.e;
                    Delegate wrappedHandler = new Delegate(scannerView, resultHandler, 9, false);
                    scanView.E = 2;
                    scanView.F = wrappedHandler;
                    scanView.h();
                    scannerView = this.barcodeView;
                    if (scannerView == null) {
                        Checks.throwUninitialized("barcodeView");
                        throw null;
                    } else {
                        // 8 is View.GONE, so the status view takes no space over the preview.
                        scannerView.getStatusView().setVisibility(8);
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CaptureController controller = this.capture;
        if (controller == null) {
            Checks.throwUninitialized("capture");
            throw null;
        } else {
            controller.destroyed = true;
            controller.inactivityTimer.cancel();
            controller.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        CaptureController controller = this.capture;
        if (controller == null) {
            Checks.throwUninitialized("capture");
            throw null;
        } else {
            controller.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CaptureController controller = this.capture;
        if (controller == null) {
            Checks.throwUninitialized("capture");
            throw null;
        } else {
            controller.resume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Checks.checkParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        this.finish();
    }
}
