/*
 * Volley success listener for the worker's request. A body that is not empty becomes a
 * notification on the notificacoes_produtos channel. The shared latch is released whatever
 * happens.
 */
package responses;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.ListenableWorker;

import com.android.volley.Response;
import com.elbeTec.NotificationWorker;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

/** Shows a non-empty answer as an expiry alert; the result stays as it is. */
public final class ResponseHandler implements Response.Listener<String> {
    public final NotificationWorker worker;
    public final Ref.ObjectRef<ListenableWorker.Result> result;
    public final CountDownLatch latch;
    public final int mode;

    public ResponseHandler(NotificationWorker worker, Ref.ObjectRef<ListenableWorker.Result> result, CountDownLatch latch, int mode) {
        this.worker = worker;
        this.result = result;
        this.latch = latch;
        this.mode = mode;
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty or null body means there is nothing to report, so nothing is posted.
            if (response != null && !response.isEmpty()) {
                Context context = this.worker.appContext;
                // On Android 8 and later the notification shows only if a channel with this id has
                // already been created.
                Notification notification = new Notification.Builder(context, "notificacoes_produtos")
                        .setSmallIcon(android.R.drawable.ic_dialog_alert)
                        .setContentTitle("Alertas de Vencimento")
                        .setContentText(response)
                        .setStyle(new Notification.BigTextStyle().bigText(response))
                        .setAutoCancel(true)
                        .build();
                // Because the id is fixed at 1, each new answer replaces the previous alert
                // instead of stacking with it.
                context.getSystemService(NotificationManager.class).notify(1, notification);
            }
        } finally {
            // Counting down in finally releases the waiting code even if building or posting the
            // notification throws.
            this.latch.countDown();
        }
    }
}
