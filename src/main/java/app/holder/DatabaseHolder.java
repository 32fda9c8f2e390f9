/*
 * Lazily creates one shared Database for the process and hands it out, creating it under a lock on
 * the single holder so concurrent first callers all get the same object.
 */
package app.holder;

import android.content.Context;

import storage.Database;

public final class DatabaseHolder {
    public static final DatabaseHolder INSTANCE;
    public Database database = null;

    static {
        DatabaseHolder locker = new DatabaseHolder();
        INSTANCE = locker;
    }

    public static Database getDatabase(Context context) {
        DatabaseHolder locker = INSTANCE;
        synchronized (locker) {
            if (locker.database == null) {
                // The application context is preferred so the long-lived database does not hold on
                // to a short-lived context such as an activity, and the given context is used only
                // when none is returned.
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;

                locker.database = new Database(appContext, 2);
            }
            return locker.database;
        }
    }
}
