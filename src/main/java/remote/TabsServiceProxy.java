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
        Parcel data = request();
        data.writeLong(0L);
        return call(TabsServiceStub.code, data);
    }

    public boolean newSession(TabsCallback callback) throws RemoteException {
        Parcel data = request();
        data.writeStrongBinder(callback.asBinder());
        return call(TabsServiceStub.code + 1, data);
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
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
