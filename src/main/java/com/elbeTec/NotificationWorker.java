package com.elbeTec;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import errors.ErrorHandler;

import http.UrlStack;

import java.util.concurrent.CountDownLatch;

import requests.CacheWorker;
import requests.JobQueue;
import requests.NetworkWorker;
import requests.RetrySettings;

import requesttools.DiskCache;
import requesttools.TextRequest;

import responses.ResponseHandler;

import runtime.Checks;
import runtime.ValueHolder;

import support.Delegate;
import support.NetworkClient;

import workresult.FailureResult;
import workresult.SuccessResult;
import workresult.WorkData;
import workresult.WorkResult;

/**
 * This worker polls the notification endpoint. doWork blocks its thread until a response or error
 * handler releases the latch.
 */
public final class NotificationWorker extends Worker {

    public final Context appContext;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Checks.checkParameter(context, "context");
        Checks.checkParameter(workerParams, "workerParams");
        this.appContext = context;
    }

    @Override
    public final WorkResult doWork() {
        SharedPreferences preferences = appContext.getSharedPreferences("NOTIFICACAO", Context.MODE_PRIVATE);
        String notificacao = preferences.getString("notificacao", "");

        // Only a stored value of exactly "0" sends a request. Any other value, including a missing
        // key, returns success at once.
        if (!Checks.areEqual(notificacao, "0")) {
            return new SuccessResult(WorkData.EMPTY);
        }

        // The t parameter carries the current time in milliseconds, so each URL differs. The user
        // id is appended as stored.
        final String urlNotification = "https://api.example/notificacaoApp?idusuario="
                + appContext.getSharedPreferences("ID_USUARIO", Context.MODE_PRIVATE)
                .getString("idusuario", "") + "&t=" + System.currentTimeMillis();

        final CountDownLatch latch = new CountDownLatch(1);
        final ValueHolder result = new ValueHolder();
        // Success is the default result unless a handler replaces it.
        result.value = new SuccessResult(WorkData.EMPTY);

        Context context = appContext;
        NetworkClient network = new NetworkClient(new UrlStack());
        Context applicationContext = context.getApplicationContext();
        Delegate cacheDirectory = new Delegate(applicationContext);

        JobQueue queue = new JobQueue(new DiskCache(cacheDirectory), network);

        // Stop any running dispatchers, then start the cache and network ones
        CacheWorker cacheWorker = queue.cacheWorker;
        if (cacheWorker != null) {
            cacheWorker.quit();
        }
        NetworkWorker[] workers = queue.networkWorkers;
        int index = 0;
        for (NetworkWorker worker : workers) {
            if (worker != null) {
                worker.stopped = true;
                worker.interrupt();
            }
        }
        (queue.cacheWorker = new CacheWorker(queue.cacheQueue, queue.networkQueue, queue.cache, queue.delivery)).start();
        // index is still 0 here, so every worker slot is refilled with a started NetworkWorker.
        for (; index < queue.networkWorkers.length; index++) {
            NetworkWorker worker = new NetworkWorker(queue.networkQueue, queue.network, queue.cache, queue.delivery);
            queue.networkWorkers[index] = worker;
            worker.start();
        }

        TextRequest stringRequest = new TextRequest(
                urlNotification,
                new ResponseHandler(this, result, latch, 4),
                new ErrorHandler(result, 3, latch)
        );

        // With caching off, the request skips the cache queue and goes straight to the network
        // queue below.
        stringRequest.shouldCache = false;
        stringRequest.retryPolicy = new RetrySettings(15000);

        stringRequest.queue = queue;
        synchronized (queue.currentRequests) {
            queue.currentRequests.add(stringRequest);
        }

        stringRequest.sequence = queue.sequence.incrementAndGet();
        stringRequest.addMarker("add-to-queue");
        queue.notifyQueued();

        if (!stringRequest.shouldCache) {
            queue.networkQueue.add(stringRequest);
        } else {
            queue.cacheQueue.add(stringRequest);
        }

        try {
            // There is no timeout here. Both handlers must count down, or this worker thread never
            // returns.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return new FailureResult();
        }

        return (WorkResult) result.value;
    }

}
