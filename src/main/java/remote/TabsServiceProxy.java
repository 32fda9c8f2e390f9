/*
 * Marshals each call by hand. A request Parcel starts with the interface token and then gets the
 * call's arguments. It is sent to the remote binder under a fixed transaction code. The reply
 * first says whether the service threw an exception, and after that an int gives the boolean
 * answer.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls the browser's Custom Tabs service over its binder. */
public final class TabsServiceProxy implements TabsService {
    /** The service's transaction codes for warmup(long flags) and newSession(callback). */
    private static final int WARMUP = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int NEW_SESSION = IBinder.FIRST_CALL_TRANSACTION + 2;

    /**
     * Must be set before any call; asBinder returns it as it is, and call uses it directly.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean warmup() throws RemoteException {
        Parcel data = request();
        // The remote warmup reads one long flags value, so that value is written even though this
        // interface method takes no argument.
        data.writeLong(0L);
        return call(WARMUP, data);
    }

    @Override
    public boolean newSession(TabsCallback callback) throws RemoteException {
        Parcel data = request();
        // The binder is written, not the object itself, so the service can call back across
        // processes into the callback.
        data.writeStrongBinder(callback.asBinder());
        return call(NEW_SESSION, data);
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private boolean call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply, so the int is
            // read only after a normal return.
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            // Both parcels come from the pool and are returned on every path, including when
            // transact throws RemoteException.
            reply.recycle();
            data.recycle();
        }
    }
}
