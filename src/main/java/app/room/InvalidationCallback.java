package app.room;

import android.os.IInterface;

/** A client's invalidation callback, as the service's callback list holds it. */
public interface InvalidationCallback extends IInterface {
}
