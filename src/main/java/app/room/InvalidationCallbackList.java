package app.room;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

import runtime.Checks;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;

    public InvalidationCallbackList(MultiInstanceInvalidationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCallbackDied(IInterface callback, Object cookie) {
        Checks.checkParameter((InvalidationCallback) callback, "callback");
        Checks.checkParameter(cookie, "cookie");
        // The cookie is the client id the callback was registered with
        this.service.f.remove((Integer) cookie);
    }
}
