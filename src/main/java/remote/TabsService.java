/*
 * Declares the two calls this app makes on the browser's Custom Tabs service. Either call can
 * throw RemoteException when the binder call fails.
 */
package remote;

import android.os.IInterface;
import android.os.RemoteException;

/** The browser's Custom Tabs service, as its binder names it. */
public interface TabsService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    boolean warmup() throws RemoteException;

    /**
     * True when the service accepted the callback as a new session.
     */
    boolean newSession(TabsCallback callback) throws RemoteException;
}
