/*
 * Click handler that switches the scanner activity's torch on or off and shows the matching flash
 * icon on the button. If the camera call fails, it undoes the flag change.
 */
package app.webview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.elbeTec.CodeScannerActivity;
import com.elbeTec.R;

public final class FlashToggleListener implements View.OnClickListener {
    public final CodeScannerActivity activity;
    public final ImageButton flashButton;

    public FlashToggleListener(CodeScannerActivity activity, ImageButton imageButton) {
        this.activity = activity;
        this.flashButton = imageButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageButton imageButton = this.flashButton;
        CodeScannerActivity codeScannerActivity = this.activity;
        // The flag is flipped first, and the catch below flips it back, so a failed toggle leaves
        // the flag as it was.
        codeScannerActivity.torchEnabled = !codeScannerActivity.torchEnabled;
        try {
            DecoratedBarcodeView barcodeView = codeScannerActivity.barcodeView;
            if (barcodeView == null) {
                // An uninitialized barcodeView throws here; the exception is caught below and
                // handled like a camera failure.
                Intrinsics.throwUninitializedPropertyAccessException("barcodeView");
                throw null;
            }
            barcodeView.getBarcodeView().setTorch(codeScannerActivity.torchEnabled);
            imageButton.setImageResource(codeScannerActivity.torchEnabled ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(codeScannerActivity, "Erro ao acessar o flash", Toast.LENGTH_SHORT).show();
            codeScannerActivity.torchEnabled = !codeScannerActivity.torchEnabled;
        }
    }
}
