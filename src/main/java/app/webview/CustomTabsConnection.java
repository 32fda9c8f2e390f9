/*
 * Service connection for a browser tabs service. When the service binds, its binder is wrapped as
 * a TabsService and a TabsClient for it is stored in mainActivity. The service is then warmed up
 * and a new session is opened with a fresh SessionCallback. appContext must be set before the
 * connection happens, or onServiceConnected throws IllegalStateException. The client lives in
 * mainActivity.tabsClient, which the activity shares.
 */
package app.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import browser.SessionCallback;

import kotlin.jvm.internal.Intrinsics;

import com.elbeTec.MainActivity;

import remote.TabsCallback;
import remote.TabsService;
import remote.TabsServiceProxy;

import tabs.TabsClient;

public final class CustomTabsConnection implements ServiceConnection {
    public Context appContext;
    public final MainActivity mainActivity;

    public CustomTabsConnection(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.appContext != null) {
            TabsService service;
            if (iBinder == null) {
                service = null;
            } else {
                // queryLocalInterface returns the service object itself when it lives in this
                // process; otherwise a proxy forwards calls over the binder.
                IInterface localInterface = iBinder.queryLocalInterface(TabsService.DESCRIPTOR);
                if (localInterface instanceof TabsService) {
                    service = (TabsService) localInterface;
                } else {
                    TabsServiceProxy proxy = new TabsServiceProxy();
                    proxy.remote = iBinder;
                    service = proxy;
                }
            }
            // The client is stored before newSession, which reads the service back from
            // mainActivity.tabsClient.
            TabsClient client = new TabsClient(service, componentName);
            Intrinsics.checkNotNullParameter(componentName, "componentName");
            this.mainActivity.tabsClient = client;
            // A RemoteException from warmup is ignored, so the session is still requested.
            try {
                service.warmup();
            } catch (RemoteException unused) {
            }
            TabsClient client2 = this.mainActivity.tabsClient;
            if (client2 != null) {
                SessionCallback callback = new SessionCallback();
                // attachInterface registers the callback as the local implementation for
                // TabsCallback.DESCRIPTOR.
                callback.attachInterface(callback, TabsCallback.DESCRIPTOR);
                TabsService tabsService = (TabsService) client2.service;
                try {
                    // A failure to open the session is ignored, and the connected client stays
                    // stored.
                    tabsService.newSession(callback);
                } catch (RemoteException unused2) {
                }
            }
        } else {
            throw new IllegalStateException("Custom Tabs Service connected before an applicationcontext has been provided.");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "name");
        // The client is cleared on disconnect, so users of tabsClient must handle null.
        this.mainActivity.tabsClient = null;
    }
}
