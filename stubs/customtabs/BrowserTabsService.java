// Stand-in for the browser's Custom Tabs service, which no browser provides under Robolectric: a
// binder of another process, as the app sees it, that answers warmup and newSession and keeps
// what it was sent.
package customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BrowserTabsService extends Binder {
    public volatile boolean warmedUp;
    public volatile IBinder session;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == FIRST_CALL_TRANSACTION + 1) {
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            data.readLong();
            this.warmedUp = true;
        } else if (code == FIRST_CALL_TRANSACTION + 2) {
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            this.session = data.readStrongBinder();
        } else {
            return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        // Every handled call answers true, while a real browser may refuse warmup or a session.
        reply.writeInt(1);
        return true;
    }
}
