/*
 * Checks MainActivity's start as a user meets it. Splash hands over after a delay, the WebView
 * gets its settings and clients, and the login page loads online. The error screen opens instead
 * offline or when the probe is slow. The tests also cover the notification channel with its hourly
 * unique work, the notification permission, the Custom Tabs connection and back navigation. Each
 * test boots Host online first; tests needing another network state change the probe before
 * building the activity, because the probe runs as MainActivity starts.
 */
package com.elbeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import app.webview.ConsoleAndFileChromeClient;
import app.webview.CustomTabsConnection;
import app.webview.FileDownloadListener;
import app.webview.JsBridge;
import app.webview.PageStateClient;

import browser.SessionCallback;

import remote.TabsCallback;
import remote.TabsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The address the WebView is expected to load first once the probe succeeds.
     */
    private static final String LOGIN = "https://promotor.webvalidade.com/app-login/login";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() throws Exception {
        Host.boot(true);
    }

    @Test
    public void launcherSplashStartsMainActivityAfterASecond() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).setup();
        // Splash shows a single content view.
        assertEquals(1, ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildCount());
        // Setup starts nothing on its own; the next activity appears only after the looper has
        // run.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        assertTrue(Host.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        splash.pause();
        assertTrue(splash.get().isFinishing());

        // Built from the splash's own intent, so this is the start the launcher path produces.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(Host.await(() -> LOGIN.equals(shadowOf(main.webview).getLastLoadedUrl())));
    }

    @Test
    public void onlineTheWebViewIsSetUpAndLoadsTheLogin() throws Exception {
        MainActivity main = Host.startMain().get();
        WebView webView = main.webview;
        assertSame(main.binding.webView2, webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // Each of the three names is bound to a JsBridge.
        for (String name : new String[] {"exibir", "JS", "Scanner"}) {
            assertTrue(shadowOf(webView).getJavascriptInterface(name) instanceof JsBridge);
        }
        // The page client runs with mode 0 and the chrome client with mode 1.
        assertEquals(0, ((PageStateClient) shadowOf(webView).getWebViewClient()).mode);
        assertEquals(1, ((ConsoleAndFileChromeClient) shadowOf(webView).getWebChromeClient()).mode);
        assertTrue(shadowOf(webView).getDownloadListener() instanceof FileDownloadListener);
        assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, main.progress.getVisibility());
        assertFalse(Host.opened(main, ErroConexao.class));
    }

    @Test
    public void offlineTheErrorScreenOpensInsteadOfThePage() throws Exception {
        Host.setOnline(false);
        MainActivity main = Host.startMain().get();
        // Offline the WebView loads nothing at all.
        assertNull(shadowOf(main.webview).getLastLoadedUrl());
        assertTrue(Host.opened(main, ErroConexao.class));
    }

    @Test
    public void aSlowProbeHoldsNeitherTheScreenNorItsAnswer() throws Exception {
        Host.setSlow();
        // Built directly, not through startMain. The first check therefore runs right after setup
        // and shows that the waiting probe does not hold the main thread, and the screen opens
        // only once the connect times out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(Host.opened(main, ErroConexao.class));
        assertTrue(Host.await(() -> Host.opened(main, ErroConexao.class)));
        // After the slow probe fails, no URL is loaded.
        assertNull(shadowOf(main.webview).getLastLoadedUrl());
    }

    @Test
    public void theChannelExistsAndTheHourlyWorkIsKeptAcrossStarts() throws Exception {
        Host.startMain();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("Alertas de Vencimento", notifications.getNotificationChannel("notificacoes_produtos").getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("notificacoes_produtos").getImportance());
        List<WorkInfo> first = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NotificationWorkTag").get();
        assertEquals(1, first.size());
        // The DAO is queried off the main thread through supplyAsync, since Room rejects
        // main-thread queries by default.
        WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(first.get(0).getId().toString())).get();
        // Repeats every 60 minutes and runs only with a connected network.
        assertEquals(TimeUnit.MINUTES.toMillis(60), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        // A second start keeps the same unique work: still one entry, with the same id.
        Host.startMain();
        List<WorkInfo> second = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NotificationWorkTag").get();
        assertEquals(1, second.size());
        assertEquals(first.get(0).getId(), second.get(0).getId());
    }

    @Test
    public void aRefusedNotificationPermissionShowsTheToast() throws Exception {
        MainActivity main = Host.startMain().get();
        // The last permission asked for at start is the notification one; the request code is
        // taken from the request itself.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Ative as notificações para receber alertas.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTabsWarmsUpTheBrowserAndHoldsTheClientWhileConnected() throws Exception {
        MainActivity main = Host.startMain().get();
        // After start, the browser object has been warmed up and given a SessionCallback, and
        // tabsClient.service wraps the binder of that same object.
        assertTrue(Host.browser.warmedUp);
        assertTrue(Host.browser.session instanceof SessionCallback);
        assertSame(Host.browser, main.tabsClient.service.asBinder());
        // The first bound connection is taken to be the Custom Tabs one.
        CustomTabsConnection connection = (CustomTabsConnection) shadowOf(app).getBoundServiceConnections().get(0);
        // A browser in this process hands over its service object itself.
        List<String> calls = new ArrayList<>();
        Binder binder = new Binder();
        TabsService inProcess = new TabsService() {
            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public boolean warmup() {
                return calls.add("warmup");
            }

            @Override
            public boolean newSession(TabsCallback callback) {
                return calls.add("newSession");
            }
        };
        // attachInterface lets the binder hand back inProcess itself, so the connection uses that
        // object instead of a proxy; warmup and newSession are then called on it in that order.
        binder.attachInterface(inProcess, TabsService.DESCRIPTOR);
        connection.onServiceConnected(new ComponentName("com.android.chrome", "CustomTabsService"), binder);
        assertSame(inProcess, main.tabsClient.service);
        assertEquals(List.of("warmup", "newSession"), calls);
        // Disconnecting drops the tabs client, leaving main.tabsClient null.
        connection.onServiceDisconnected(new ComponentName("com.android.chrome", "CustomTabsService"));
        assertNull(main.tabsClient);
    }

    @Test
    public void backGoesThroughTheHistoryThenLeaves() throws Exception {
        MainActivity main = Host.startMain().get();
        shadowOf(main.webview).setCanGoBack(true);
        // Both the overridden onBackPressed and the dispatcher go back in the WebView while it can
        // go back: two calls, two goBack invocations, and the activity stays open.
        main.onBackPressed();
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, shadowOf(main.webview).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(main.webview).setCanGoBack(false);
        // With no history left, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
