/*
 * Takes a decoded barcode from the scanner and stores its text in the CODIGO_PRODUTO preferences
 * under codigoItem. It then closes the scanner, so the page can read the code back through the
 * bridge.
 */
package callbacks;

import android.content.Context;

import com.elbeTec.CodeScannerActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/** Mode 8: the scanner's result, kept for JsBridge.chamaResultado, then the scanner closes. */
public final class CallbackAdapter implements BarcodeCallback {
    public final int mode;
    public final Object owner;

    public CallbackAdapter(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // The owner must be a CodeScannerActivity; any other object fails here with
        // ClassCastException.
        CodeScannerActivity activity = (CodeScannerActivity) this.owner;
        // commit writes synchronously, so the code is stored before finish runs.
        activity.getSharedPreferences("CODIGO_PRODUTO", Context.MODE_PRIVATE).edit().putString("codigoItem", result.getText()).commit();
        activity.finish();
    }
}
