/*
 * Opens database.db at the version the caller gives. Because the create and upgrade hooks are
 * empty, opening at a new version only stamps that version number, as the test's version 2 check
 * shows.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's shared database; it holds no tables yet. */
public final class Database extends SQLiteOpenHelper {
    public Database(Context context, int version) {
        super(context, "database.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
