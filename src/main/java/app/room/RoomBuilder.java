/*
 * Collects the settings used to build a Room database: context, name, callbacks, converters,
 * executors, open-helper factory and migrations. addMigrations records every version a migration
 * touches in migrationVersions and files the migrations in migrationContainer, whose inner maps
 * are sorted by end version.
 */
package app.room;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class RoomBuilder {
    public final Context context;
    public final String name;

    public final ArrayList callbacks;
    public final ArrayList typeConverters;
    public final ArrayList autoMigrationSpecs;

    public Executor queryExecutor = null;
    public Executor transactionExecutor = null;

    public SupportSQLiteOpenHelper.Factory openHelperFactory = null;

    /**
     * Stays null until the first addMigrations call, so null means no migration has been added.
     */
    public HashSet migrationVersions = null;

    public final long timeoutMillis = -1L;

    public boolean multiInstanceEnabled = false;
    public final int version = 1;

    public boolean allowDestructiveMigration = true;
    public boolean allowMainThreadQueries = false;

    /**
     * Mode 0 keeps start versions in insertion order.
     */
    public final MigrationContainer migrationContainer = new MigrationContainer(0);

    public final LinkedHashSet expectedTables = new LinkedHashSet();

    public RoomBuilder(Context context, String name) {
        super();
        this.context = context;
        this.name = name;
        this.callbacks = new ArrayList();
        this.typeConverters = new ArrayList();
        this.autoMigrationSpecs = new ArrayList();
    }

    public final void addMigrations(Migration... migrations) {
        if (this.migrationVersions == null) {
            this.migrationVersions = new HashSet();
        }
        int length = migrations.length;

        // Both ends of each migration are recorded, so migrations 1→2 and 2→3 leave the set as {1,
        // 2, 3}; duplicates collapse because it is a set.
        for (int i = 0; i < length; ++i) {
            Migration migration = migrations[i];
            HashSet versions = this.migrationVersions;
            Intrinsics.checkNotNull(versions);
            versions.add(migration.startVersion);
            versions = this.migrationVersions;
            Intrinsics.checkNotNull(versions);
            versions.add(migration.endVersion);
        }

        // The container gets a copy of the array, so later changes to the caller's array do not
        // reach it.
        migrationContainer.addMigrations(Arrays.copyOf(migrations, migrations.length));
    }
}
