package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls the browser's Custom Tabs service over its binder. */
public final class TabsServiceProxy implements TabsService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public boolean warmup() throws RemoteException {
        return call(TabsServiceStub.code, null);
    }

    public boolean newSession(TabsCallback callback) throws RemoteException {
        return call(TabsServiceStub.code + 1, callback);
    }

    private boolean call(int code, TabsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (callback == null) {
                data.writeLong(0L);
            } else {
                data.writeStrongBinder(callback.asBinder());
            }
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
