/*
 * WebViewClient whose behavior depends on mode. Mode 1 shows mainActivity's progress view while a
 * page loads. Mode 0 sends main-frame connection failures and HTTP 408 responses to the
 * ErroConexao screen, and checks connectivity for each navigation it is asked to decide. Each
 * callback not handled in the current mode falls back to WebViewClient. In mode 1 the progress
 * view must be initialized before pages load, or the Kotlin uninitialized-property exception is
 * thrown.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.elbeTec.ErroConexao;
import com.elbeTec.MainActivity;

import kotlin.io.CloseableKt;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class PageStateClient extends WebViewClient {
    public final int mode;
    public final MainActivity mainActivity;

    public PageStateClient(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.mainActivity = mainActivity;
    }

    /** The connectivity probe's address: 8.8.8.8:53, unless the probe.host and probe.port settings say otherwise. */
    public static InetSocketAddress probeAddress() {
        // Integer.getInteger returns 53 when the port property is missing or not a number.
        return new InetSocketAddress(System.getProperty("probe.host", "8.8.8.8"), Integer.getInteger("probe.port", 53));
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                super.onPageFinished(webView, url);
                View view = this.mainActivity.progress;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                // INVISIBLE, so the bar keeps its layout space while hidden.
                view.setVisibility(View.INVISIBLE);
                return;
            default:
                super.onPageFinished(webView, url);
            return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 1:
                super.onPageStarted(webView, url, bitmap);
                View view = this.mainActivity.progress;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                // The bar shows from page start until onPageFinished hides it.
                view.setVisibility(View.VISIBLE);
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
            return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                Intrinsics.checkNotNullParameter(webResourceError, "error");
                // The default handling runs first in every case; the checks below only decide
                // whether to leave for ErroConexao.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // A failing subresource leaves the loaded page as it is.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                // Only host lookup (-2), connect (-6) and timeout (-8) failures open ErroConexao.
                if (webResourceError.getErrorCode() != ERROR_TIMEOUT && webResourceError.getErrorCode() != ERROR_HOST_LOOKUP && webResourceError.getErrorCode() != ERROR_CONNECT) {
                    return;
                }
                Context context = this.mainActivity;
                context.startActivity(new Intent(context, (Class<?>) ErroConexao.class));
                return;
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                return;
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                Intrinsics.checkNotNullParameter(webResourceResponse, "errorResponse");
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // A subresource's error status leaves the loaded page as it is.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                // Only a 408 (request timeout) on the main frame opens ErroConexao; the WebView
                // handles every other status itself.
                if (webResourceResponse.getStatusCode() == 408) {
                    Context context = this.mainActivity;
                    context.startActivity(new Intent(context, (Class<?>) ErroConexao.class));
                    return;
                }
                return;
            default:
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0:
                Context context = this.mainActivity;
                // The URL and frame flag are read here, before the worker thread captures them.
                String url = webResourceRequest.getUrl().toString();
                boolean forMainFrame = webResourceRequest.isForMainFrame();
                // Connectivity check: try to reach a public DNS server before letting the page load
                // (off the UI thread). The page's navigation is held (true) and its URL loaded once
                // the check succeeds. A frame can't be loaded again that way, so its navigation goes
                // on (false).
                new Thread(() -> {
                    try {
                        Socket socket = new Socket();
                        try {
                            // The connect timeout is 2000 ms. The socket only tests reachability
                            // and is closed right after.
                            socket.connect(probeAddress(), 2000);
                        } catch (Throwable throwable) {
                            // closeFinally closes the socket and the error is rethrown; an
                            // IOException then reaches the offline handler below.
                            CloseableKt.closeFinally(socket, throwable);
                            throw throwable;
                        }
                        CloseableKt.closeFinally(socket, null);
                        if (forMainFrame) {
                            this.mainActivity.runOnUiThread(() -> webView.loadUrl(url));
                        }
                    } catch (IOException unused) {
                        // Offline, the page's navigation stays cancelled and the toast tells why.
                        this.mainActivity.runOnUiThread(() -> {
                            Toast.makeText(context.getApplicationContext(), "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
                        });
                    }
                }).start();
                // This returns before the check finishes, so the result never depends on the
                // check.
                return forMainFrame;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
