/*
 * Shared test support. boot clears the start-up and WorkManager singletons and starts them again,
 * binds the Custom Tabs intent to a BrowserTabsService object, and publishes a loopback probe
 * address through system properties. setOnline and setSlow decide how that address behaves.
 * startMain and await run the main looper until an asynchronous condition holds, and opened drains
 * an activity's queue of started intents. boot has to run before any activity is built, so that
 * activity finds WorkManager, the browser binding and the probe address already in place.
 */
package com.elbeTec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import customtabs.BrowserTabsService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part that Android does and Robolectric doesn't, for the start and the tests: WorkManager
 * started by its start-up provider, the browser's Custom Tabs service (a stand-in) bound, and the
 * connectivity probe pointed at a port of this machine.
 */
public final class Host {
    /**
     * Public so tests can check whether the activity warmed it up and which session it handed
     * over.
     */
    public static BrowserTabsService browser;
    /**
     * Only one probe socket is held; each setOnline closes the previous one before publishing a
     * new port.
     */
    private static ServerSocket probe;

    public static void boot(boolean online) throws Exception {
        // The start-up and WorkManager singletons outlive one Robolectric application: start them
        // anew for each.
        for (Field instance : new Field[] {AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance")}) {
            instance.setAccessible(true);
            // These are static fields, so they are set with a null target.
            instance.set(null, null);
        }
        // Running the start-up provider is what initializes WorkManager for this application.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.elbeTec.androidx-startup");

        browser = new BrowserTabsService();
        // Any bindService for the Custom Tabs action in that browser package connects to browser.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome"),
                new ComponentName("com.android.chrome", "CustomTabsService"), browser);
        setOnline(online);
    }

    /** Online: the probe reaches a listening port. Offline: a port just closed. */
    public static void setOnline(boolean online) throws IOException {
        if (probe != null) {
            probe.close();
        }
        // Port 0 lets the system pick a free port.
        probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("probe.host", probe.getInetAddress().getHostAddress());
        System.setProperty("probe.port", String.valueOf(probe.getLocalPort()));
        // Offline closes the socket after its address is published, so a connect to it is refused.
        if (!online) {
            probe.close();
        }
    }

    /** Slow: a port whose accept queue is full, so that a connect waits until its timeout. */
    public static void setSlow() throws IOException {
        setOnline(false);
        // A new port with a backlog of 1. Only probe.port is replaced, because probe.host already
        // holds the loopback address written by setOnline.
        probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("probe.port", String.valueOf(probe.getLocalPort()));
        try {
            // Connects with a 200 ms timeout until one times out. Each unaccepted connection fills
            // a backlog slot, so the loop ends when the queue is full, and the sockets stay open
            // to keep it full.
            while (true) {
                new Socket().connect(probe.getLocalSocketAddress(), 200);
            }
        } catch (SocketTimeoutException full) {
        }
    }

    /** Starts MainActivity and waits until its probe has answered: the login page loads or ErroConexao opens. */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The await result is ignored: after ten seconds the controller is returned even if
        // neither condition was reached.
        await(() -> shadowOf(main.get().webview).getLastLoadedUrl() != null || reached(main.get(), ErroConexao.class));
        return main;
    }

    private static boolean reached(Activity activity, Class<?> other) {
        // peek leaves the intent in the queue, unlike opened.
        Intent last = shadowOf(activity).peekNextStartedActivity();
        return last != null && isFor(last, other);
    }

    private static boolean isFor(Intent intent, Class<?> other) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(other.getName());
    }

    /** Whether the activity started the other since last asked; what else it started is passed over. */
    public static boolean opened(Activity activity, Class<?> other) {
        boolean opened = false;
        // Drains the whole queue, so a second call for the same activity returns false unless
        // something new was started in between.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened |= isFor(intent, other);
        }
        return opened;
    }

    /** Runs the main looper, and its clock, until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The limit is on the wall clock. idleFor advances Robolectric's clock 20 ms per round,
        // and the sleep gives background threads real time, so roughly 500 rounds fit in ten
        // seconds.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }
}
