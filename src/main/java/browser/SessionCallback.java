/*
 * A local Binder that serves as the session callback. asBinder returns itself, so the object can
 * be written into a Parcel and handed to the service.
 */
package browser;

import android.os.Binder;
import android.os.IBinder;

import remote.TabsCallback;

/** The binder through which the browser reports a Custom Tabs session's events. */
public final class SessionCallback extends Binder implements TabsCallback {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
