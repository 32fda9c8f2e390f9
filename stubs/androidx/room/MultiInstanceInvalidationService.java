// Stand-in for room-runtime's MultiInstanceInvalidationService: the app's callback list removes dead
// clients from its map of client id to database name, which the library keeps private. The
// build leaves the library's own copy out.
package androidx.room;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

public class MultiInstanceInvalidationService extends Service {
    public final HashMap<Integer, String> clientNames = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null in this stub, unlike Room's service, which returns its binder.
        return null;
    }
}
