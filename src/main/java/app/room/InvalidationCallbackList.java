/*
 * Holds the Room multi-instance invalidation callbacks registered with a service, and when a
 * client's process dies it removes that client from the service's clientNames using the
 * registration cookie.
 */
package app.room;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.IMultiInstanceInvalidationCallback;
import androidx.room.MultiInstanceInvalidationService;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;

    /**
     * The service is kept so its clientNames can be cleaned up when a callback dies.
     */
    public InvalidationCallbackList(MultiInstanceInvalidationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCallbackDied(IInterface callback, Object cookie) {
        // The cast runs before the null check, so a callback of any other interface type fails
        // with ClassCastException.
        Intrinsics.checkNotNullParameter((IMultiInstanceInvalidationCallback) callback, "callback");
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        // The cookie is the client id the callback was registered with
        this.service.clientNames.remove((Integer) cookie);
    }
}
