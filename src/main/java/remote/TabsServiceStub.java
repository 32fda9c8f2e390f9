package remote;

import android.os.IBinder;

/** The Custom Tabs service's transaction codes. */
public final class TabsServiceStub {
    /** warmup(long flags); newSession(callback) is the next code. */
    public static final int code = IBinder.FIRST_CALL_TRANSACTION + 1;
}
