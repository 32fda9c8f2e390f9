/*
 * Runs NotificationWorker through WorkManager after Host.boot, against a local HttpServer on a
 * loopback port whose address goes to the worker through the api.url property. The server records
 * every request URI and answers with the current status and answer fields, so each test sets them
 * before calling run. run enqueues a one-time request and polls its WorkInfo until the work
 * finishes, then returns the final state. The NOTIFICACAO preference decides whether the worker
 * contacts the server at all.
 */
package com.elbeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The worker run by WorkManager, against a local server that stands for the alerts endpoint. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from the server's threads and read by the test thread, hence a thread-safe list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private int status = 200;
    private String answer = "";

    @Before
    public void start() throws Exception {
        Host.boot(true);
        // The channel is created here because the worker runs without MainActivity, which creates
        // it in the app.
        app.getSystemService(NotificationManager.class).createNotificationChannel(
                new android.app.NotificationChannel("notificacoes_produtos", "Alertas de Vencimento", NotificationManager.IMPORTANCE_HIGH));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so an empty answer goes out with no content.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // The user id, 42, appears in the query the worker sends.
        app.getSharedPreferences("ID_USUARIO", 0).edit().putString("idusuario", "42").commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private WorkInfo.State run() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(NotificationWorker.class);
        WorkManager.getInstance(app).enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        assertTrue(Host.await(() -> {
            try {
                // get() waits for the future; a failure there fails the test instead of being
                // polled again.
                info[0] = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return info[0] != null && info[0].getState().isFinished();
        }));
        return info[0].getState();
    }

    private void notificationStatus(String value) {
        app.getSharedPreferences("NOTIFICACAO", 0).edit().putString("notificacao", value).commit();
    }

    @Test
    public void anAnswerBecomesAnExpiryAlert() throws Exception {
        notificationStatus("0");
        answer = "3 produtos vencem hoje";
        assertEquals(WorkInfo.State.SUCCEEDED, run());
        assertEquals(1, requests.size());
        // A t parameter follows the user id, and only the prefix before its value is checked.
        assertTrue(requests.get(0).startsWith("/notificacaoApp?idusuario=42&t="));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("notificacoes_produtos", posted.get(0).getChannelId());
        assertEquals("3 produtos vencem hoje", shadowOf(posted.get(0)).getContentText());
    }

    @Test
    public void aFailingOrUnreachableServerFailsTheWork() throws Exception {
        notificationStatus("0");
        status = 500;
        assertEquals(WorkInfo.State.FAILED, run());
        // With the server stopped, the second run's connection fails. Both runs end FAILED and no
        // notification is posted.
        server.stop(0);
        assertEquals(WorkInfo.State.FAILED, run());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void withoutStatusZeroNothingIsAsked() throws Exception {
        // The first run has no NOTIFICACAO value and the second has 1. Both succeed without
        // sending any request.
        assertEquals(WorkInfo.State.SUCCEEDED, run());
        notificationStatus("1");
        assertEquals(WorkInfo.State.SUCCEEDED, run());
        assertTrue(requests.isEmpty());
    }
}
