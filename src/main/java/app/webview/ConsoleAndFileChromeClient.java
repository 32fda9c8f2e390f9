/*
 * Chrome client whose behavior depends on mode. With mode 0 it watches WebView console messages
 * and opens the ErroConexao screen on errors. With mode 1 it answers file-chooser requests with a
 * system picker for images. Any other mode, and each callback in the mode that does not handle it,
 * falls back to the WebChromeClient default. The file-chooser path shares its pending callback and
 * request code with mainActivity.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import com.elbeTec.ErroConexao;
import com.elbeTec.MainActivity;


public final class ConsoleAndFileChromeClient extends WebChromeClient {
    public final int mode;
    public final MainActivity mainActivity;

    public ConsoleAndFileChromeClient(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.mainActivity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(sourceID, "sourceID");
                super.onConsoleMessage(message, lineNumber, sourceID);
                // Any message containing "Error", which includes "Uncaught ReferenceError", starts
                // ErroConexao; other messages get only the default handling.
                if (!message.contains("Uncaught ReferenceError")) {
                    if (message.contains("Error")) {
                        Context context = this.mainActivity;
                        context.startActivity(new Intent(context, (Class<?>) ErroConexao.class));
                        return;
                    }
                    return;
                }
                Context context2 = this.mainActivity;
                context2.startActivity(new Intent(context2, (Class<?>) ErroConexao.class));
                return;
            default:
                super.onConsoleMessage(message, lineNumber, sourceID);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (this.mode) {
            case 1:
                // A chooser request that is still pending receives null, which completes it with
                // no files, before the new callback replaces it.
                ValueCallback previousCallback = this.mainActivity.filePathCallback;
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                this.mainActivity.filePathCallback = valueCallback;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                this.mainActivity.startActivityForResult(intent, this.mainActivity.fileChooserRequestCode);
                // True tells the WebView that the callback stored in mainActivity will be given
                // the result.
                return true;
            default:
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
    }
}
