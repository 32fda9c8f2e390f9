/*
 * Runs as a background job that, only when the stored NOTIFICACAO flag is "0", sends a GET request
 * to a notification endpoint for the stored user id through a new Volley queue. The worker thread
 * blocks on a latch until the response or error handler counts it down, and returns whatever
 * result those handlers placed in the shared reference.
 */
package com.elbeTec;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import errors.ErrorHandler;

import java.util.concurrent.CountDownLatch;

import responses.ResponseHandler;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import support.CacheDirectorySupplier;

public final class NotificationWorker extends Worker {

    public final Context appContext;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParams, "workerParams");
        this.appContext = context;
    }

    @Override
    public final Result doWork() {
        SharedPreferences preferences = appContext.getSharedPreferences("NOTIFICACAO", Context.MODE_PRIVATE);
        String notificacao = preferences.getString("notificacao", "");

        // Any other value, including the empty default when nothing is stored, ends the job as a
        // success without any request.
        if (!Intrinsics.areEqual(notificacao, "0")) {
            return Result.success(Data.EMPTY);
        }

        // The t parameter carries the current time in milliseconds, so each URL differs. The user
        // id is appended as stored.
        // The api.url setting points the host elsewhere.
        final String urlNotification = System.getProperty("api.url", "https://api.example") + "/notificacaoApp?idusuario="
                + appContext.getSharedPreferences("ID_USUARIO", Context.MODE_PRIVATE)
                .getString("idusuario", "") + "&t=" + System.currentTimeMillis();

        // A count of one means a single countDown from either handler releases the waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        // The reference lets the handlers replace the result from the queue's threads; it starts
        // as success.
        final Ref.ObjectRef<Result> result = new Ref.ObjectRef<>();
        result.element = Result.success(Data.EMPTY);

        Context context = appContext;
        // A new queue with its own network stack and disk cache is built on every run.
        BasicNetwork network = new BasicNetwork(new HurlStack());
        Context applicationContext = context.getApplicationContext();
        CacheDirectorySupplier cacheDirectory = new CacheDirectorySupplier(applicationContext);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDirectory), network);

        // Stop any running dispatchers, then start the cache and network ones
        queue.start();

        StringRequest stringRequest = new StringRequest(
                urlNotification,
                new ResponseHandler(this, result, latch, 4),
                new ErrorHandler(result, 3, latch)
        );

        // With caching off, the request skips the cache queue and goes straight to the network
        // queue.
        stringRequest.setShouldCache(false);
        // Each attempt times out after 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

        try {
            // await has no timeout of its own, so the job waits for as long as neither handler
            // counts down.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait ends the job as a failure regardless of the shared result.
            return Result.failure();
        }

        // Holds what a handler set, or the initial success if no handler replaced it.
        return result.element;
    }

}
