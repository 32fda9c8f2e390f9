/*
 * Volley error listener for a request whose caller waits on the shared latch. It sets the shared
 * result holder to failure and then releases the latch.
 */
package errors;

import androidx.work.ListenableWorker;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

/** A failed request makes the worker's result a failure. */
public final class ErrorHandler implements Response.ErrorListener {
    public final Ref.ObjectRef<ListenableWorker.Result> result;
    public final int mode;
    public final CountDownLatch latch;

    public ErrorHandler(Ref.ObjectRef<ListenableWorker.Result> result, int mode, CountDownLatch latch) {
        this.result = result;
        this.mode = mode;
        this.latch = latch;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The result is written before countDown, so code that awaits the latch sees the failure
        // once await returns.
        this.result.element = ListenableWorker.Result.failure();
        this.latch.countDown();
    }
}
