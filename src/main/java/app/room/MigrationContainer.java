/*
 * Indexes Room migrations first by start version and then by end version, using a TreeMap per
 * start version so the end versions reachable from one start are kept in ascending order.
 */
package app.room;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import androidx.room.migration.Migration;

import kotlin.jvm.internal.Intrinsics;

public final class MigrationContainer {
    public final LinkedHashMap migrations;

    /**
     * Mode 1 makes the outer map access-ordered, so each get moves that start version to the end
     * of iteration; any other mode keeps insertion order.
     */
    public MigrationContainer(int mode) {
        switch (mode) {
            case 1:
                this.migrations = new LinkedHashMap(0, 0.75F, true);
                return;
            default:
                this.migrations = new LinkedHashMap();
        }
    }

    public void addMigrations(Migration... migrations) {
        Intrinsics.checkNotNullParameter(migrations, "migrations");
        int count = migrations.length;

        for (int index = 0; index < count; ++index) {
            Migration migration = migrations[index];
            int start = migration.startVersion;
            int end = migration.endVersion;
            LinkedHashMap targetMap = this.migrations;
            Integer startKey = start;
            // The first migration seen for a start version creates its TreeMap, and later ones
            // reuse it.
            Object targets = targetMap.get(startKey);
            if (targets == null) {
                targets = new TreeMap();
                targetMap.put(startKey, targets);
            }

            TreeMap byEnd = (TreeMap) targets;
            // A second migration with the same start and end replaces the first after a warning,
            // so adding 1→2 twice keeps only the later object.
            if (byEnd.containsKey(end)) {
                Log.w("ROOM", "Overriding migration " + byEnd.get(end) + " with " + migration);
            }

            byEnd.put(end, migration);
        }

    }
}
