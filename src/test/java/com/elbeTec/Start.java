/*
 * Walks the launch path once and prints each step instead of asserting anything. The launcher
 * intent builds Splash, and the intent Splash starts builds MainActivity. It then prints the
 * WebView's first URL, the activities opened, the Custom Tabs session, the notification channel
 * and the periodic work's state. Host.boot runs first, so WorkManager and the browser binding
 * exist when the activities start.
 */
package com.elbeTec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host, as Android starts it from the launcher, and prints what
 * it reached: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.boot(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).setup();
        System.out.println("Launcher intent opened " + splash.get().getLocalClassName());
        // Splash starts its next activity only after a delay, so the looper runs until one is
        // queued; that intent then builds MainActivity.
        Host.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // Pausing is what reveals whether the splash finished itself.
        splash.pause();
        System.out.println("After its splash, it started " + next.getComponent().getClassName()
                + "; the splash finished: " + splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The await result isn't checked: if nothing loads within ten seconds, null is printed.
        Host.await(() -> shadowOf(main.webview).getLastLoadedUrl() != null);
        System.out.println("Reached " + main.getLocalClassName() + ", showing "
                + shadowOf(main.webview).getLastLoadedUrl());
        for (Intent opened; (opened = shadowOf(main).getNextStartedActivity()) != null; ) {
            System.out.println("It opened " + (opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getAction()));
        }
        // True only when the activity holds a tabs client and the browser object received a
        // session.
        System.out.println("Custom Tabs session with the browser: " + (main.tabsClient != null && Host.browser.session != null));
        System.out.println("Notification channel: "
                + app.getSystemService(NotificationManager.class).getNotificationChannel("notificacoes_produtos").getName());
        System.out.println("Hourly expiry alerts: "
                + WorkManager.getInstance(app).getWorkInfosForUniqueWork("NotificationWorkTag").get().get(0).getState());
    }
}
