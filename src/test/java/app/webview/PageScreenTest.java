/*
 * Exercises the WebView's page client, chrome client and download listener on a MainActivity
 * started online through Host, calling each callback directly and checking what the activity
 * opens, loads, shows or asks for. The start step boots Host online, then waits in startMain until
 * the probe has answered. It then drains the activity's queue of started intents with Host.opened,
 * so each test sees only the intents it causes. Requests are dynamic proxies that answer only
 * getUrl and isForMainFrame. Errors are anonymous WebResourceError objects carrying a chosen code,
 * so no network traffic is needed to reach the error paths.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.elbeTec.ErroConexao;
import com.elbeTec.Host;
import com.elbeTec.MainActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageScreenTest {
    /**
     * Every proxied request answers getUrl with this one Uri, so the link test compares the
     * WebView's last loaded URL against its string form.
     */
    private static final Uri LINK = Uri.parse("https://example.org/produtos");
    /**
     * page is a main-frame request and resource is not; the tests use the pair to tell failures
     * that replace the page from failures that leave it in place.
     */
    private final WebResourceRequest page = request(true);
    private final WebResourceRequest resource = request(false);
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView webView;

    @Before
    public void start() throws Exception {
        Host.boot(true);
        controller = Host.startMain();
        main = controller.get();
        webView = main.webview;
        // The result is dropped on purpose: the call only empties the queue of activities started
        // during startup, so later Host.opened calls report only what each test triggers.
        Host.opened(main, Activity.class);
    }

    /**
     * getUrl always returns LINK. Any other boolean method returns false, except isForMainFrame,
     * which returns forMainFrame. Every remaining method returns null. For example,
     * request(true).isForMainFrame() is true and request(false).isForMainFrame() is false, while
     * hasGesture() is false for both.
     */
    private static WebResourceRequest request(boolean forMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? LINK
                        : method.getReturnType() == boolean.class ? method.getName().equals("isForMainFrame") && forMainFrame : null);
    }

    /**
     * Only the code is read by the checks below; the description is empty for every code.
     */
    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "";
            }
        };
    }

    @Test
    public void theProgressBarShowsWhileAPageLoads() {
        // A fresh client with mode 1, while the client attached to the WebView reports mode 0 in
        // StartTest; the check goes through main.progress, which both share.
        PageStateClient client = new PageStateClient(main, 1);
        client.onPageStarted(webView, "https://example.org/", null);
        assertEquals(View.VISIBLE, main.progress.getVisibility());
        client.onPageFinished(webView, "https://example.org/");
        assertEquals(View.INVISIBLE, main.progress.getVisibility());
    }

    @Test
    public void connectionErrorsOpenTheErrorScreen() {
        PageStateClient client = (PageStateClient) shadowOf(webView).getWebViewClient();
        // Each code is asserted on its own because Host.opened drains the queue, so every code
        // must open the screen again by itself.
        for (int code : new int[] {-2, -6, -8}) {
            client.onReceivedError(webView, page, error(code));
            assertTrue(Host.opened(main, ErroConexao.class));
        }
        // Neither the -1 error nor an HTTP 500 for the main frame may open the error screen; the
        // single assertion after them covers both.
        client.onReceivedError(webView, page, error(-1));
        client.onReceivedHttpError(webView, page, new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        assertFalse(Host.opened(main, ErroConexao.class));
        // Among the statuses tried, 408 is the one expected to open the error screen for a
        // main-frame request.
        client.onReceivedHttpError(webView, page, new WebResourceResponse("text/html", "utf-8", 408, "Timeout", null, null));
        assertTrue(Host.opened(main, ErroConexao.class));
        // A subresource that fails leaves the loaded page in place.
        client.onReceivedError(webView, resource, error(-2));
        client.onReceivedHttpError(webView, resource, new WebResourceResponse("text/html", "utf-8", 408, "Timeout", null, null));
        assertFalse(Host.opened(main, ErroConexao.class));
    }

    @Test
    public void linksLoadOnlyWhileTheProbeReachesItsAddress() throws Exception {
        PageStateClient client = (PageStateClient) shadowOf(webView).getWebViewClient();
        // The probe runs off the UI thread: the link is held, then loaded once the probe answers.
        assertTrue(client.shouldOverrideUrlLoading(webView, page));
        assertNotEquals(LINK.toString(), shadowOf(webView).getLastLoadedUrl());
        // Host.await keeps the main looper running, so the probe's answer, posted back to it, can
        // go on to load the link.
        assertTrue(Host.await(() -> LINK.toString().equals(shadowOf(webView).getLastLoadedUrl())));
        // A frame's link goes on in its frame.
        assertFalse(client.shouldOverrideUrlLoading(webView, resource));
        // Moves the probe to a port that is already closed; the next link is still taken over but
        // ends in the toast instead of loading.
        Host.setOnline(false);
        assertTrue(client.shouldOverrideUrlLoading(webView, page));
        assertTrue(Host.await(() -> "Sem conexão com a internet".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void consoleErrorsOpenTheErrorScreen() {
        ConsoleAndFileChromeClient client = new ConsoleAndFileChromeClient(main, 0);
        client.onConsoleMessage(new ConsoleMessage("page ready", "app.js", 1, ConsoleMessage.MessageLevel.LOG));
        assertFalse(Host.opened(main, ErroConexao.class));
        client.onConsoleMessage(new ConsoleMessage("TypeError: x is undefined", "app.js", 2, ConsoleMessage.MessageLevel.ERROR));
        assertTrue(Host.opened(main, ErroConexao.class));
    }

    @Test
    public void theFileChooserAnswersThePageOncePerChooser() {
        ConsoleAndFileChromeClient client = (ConsoleAndFileChromeClient) shadowOf(webView).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>();
        List<Uri[]> second = new ArrayList<>();
        // Returning true tells the WebView the app will answer the callback. The picker is started
        // for a result and asks for images through GET_CONTENT.
        assertTrue(client.onShowFileChooser(webView, (ValueCallback<Uri[]>) first::add, null));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // A second chooser while the first is pending answers the first callback with null,
        // exactly once. The picker's result then goes to the second callback.
        client.onShowFileChooser(webView, (ValueCallback<Uri[]>) second::add, null);
        assertEquals(1, first.size());
        assertNull(first.get(0));
        Uri picked = Uri.parse("content://media/images/7");
        // The result is matched to the same picker intent; its data Uri arrives at the second
        // callback as a one-element array.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, second.get(0));

        client.onShowFileChooser(webView, (ValueCallback<Uri[]>) first::add, null);
        // A cancelled result answers the pending callback with null, so first now holds two nulls,
        // one for each chooser it was handed to.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, first.size());
        assertNull(first.get(1));
    }

    @Test
    public void downloadsGoToDownloadManager() {
        // The destination name comes from the Content-Disposition filename, relatorio.pdf, not
        // from the URL's last segment, relatorio?id=3.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/relatorio?id=3", "agent",
                "attachment; filename=\"relatorio.pdf\"", "application/pdf", 100);
        DownloadManager manager = main.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request download = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("https://example.org/relatorio?id=3"), shadowOf(download).getUri());
        assertEquals("application/pdf", shadowOf(download).getMimeType());
        assertTrue(shadowOf(download).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/relatorio.pdf"));
    }

    @Test
    public void beforeAndroid10ADownloadFirstAsksForStorage() {
        // SDK_INT is a static field shared by the whole test process, so finally puts it back even
        // if onDownloadStart throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/r.pdf", "agent", "", "application/pdf", 1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(20000, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // While the permission is pending, no request reaches DownloadManager.
        assertEquals(0, shadowOf(main.getSystemService(DownloadManager.class)).getRequestCount());
        // Both answers to the same request code end in a toast, one for a grant and one for a
        // denial; only the toast text is checked.
        main.onRequestPermissionsResult(20000, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Permissão para baixar o relatório foi concedida", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(20000, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permissão para baixar o relatório foi negada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingTheConnectionOpensTheErrorScreenWhileResumed() {
        // The receiver reports to the activity held in its static field. That field is main after
        // start and null after pause, and the error screen opens only while the field is set.
        assertSame(main, NetCheckerReceiver.activity);
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The shadow's default active network counts as connected, so this broadcast opens
        // nothing; idling the main looper is what delivers it.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertFalse(Host.opened(main, ErroConexao.class));
        // A null active network is what the receiver treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertTrue(Host.opened(main, ErroConexao.class));

        controller.pause();
        assertNull(NetCheckerReceiver.activity);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertFalse(Host.opened(main, ErroConexao.class));
    }

    @Test
    public void theErrorScreenLeadsBackToTheApp() {
        // Built on its own, without MainActivity, so its started-activity queue holds only what
        // its own views do.
        ActivityController<ErroConexao> error = Robolectric.buildActivity(ErroConexao.class).setup();
        ViewGroup content = error.get().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(Host.opened(error.get(), MainActivity.class));
        // Back also opens MainActivity, rather than only leaving the error screen.
        error.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Host.opened(error.get(), MainActivity.class));
        // The screen finishes itself once paused.
        error.pause();
        assertTrue(error.get().isFinishing());
    }
}
