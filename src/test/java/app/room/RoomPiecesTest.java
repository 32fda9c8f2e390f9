/*
 * Checks pieces of the Room support code. DatabaseHolder must give one shared Database for any
 * context and open it at version 2. A dead invalidation callback must drop its client id from the
 * service's map. The last test covers how RoomBuilder and MigrationContainer store migrations.
 */
package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import androidx.room.IMultiInstanceInvalidationCallback;
import androidx.room.MultiInstanceInvalidationService;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.holder.DatabaseHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import storage.Database;

@RunWith(RobolectricTestRunner.class)
public class RoomPiecesTest {
    /**
     * Builds a migration with an empty body, since only its start and end versions matter to these
     * tests.
     */
    private static Migration migration(int start, int end) {
        return new Migration(start, end) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
            }
        };
    }

    @Test
    public void theSharedDatabaseIsOneAndOpensAtVersionTwo() {
        // Clears the singleton so that this test, and not an earlier one, creates the database.
        DatabaseHolder.INSTANCE.database = null;
        Database database = DatabaseHolder.getDatabase(Robolectric.setupActivity(android.app.Activity.class));
        // An activity and the application context get the same instance, so the holder keeps one
        // database across contexts.
        assertSame(database, DatabaseHolder.getDatabase(RuntimeEnvironment.getApplication()));
        // getWritableDatabase opens the file, which stamps the version the holder passed.
        assertEquals(2, database.getWritableDatabase().getVersion());
    }

    @Test
    public void aDeadCallbackLeavesTheServicesClients() {
        MultiInstanceInvalidationService service = new MultiInstanceInvalidationService();
        // Two clients use the same database name, under ids 7 and 8.
        service.clientNames.put(7, "produtos.db");
        service.clientNames.put(8, "produtos.db");
        class Callback extends IMultiInstanceInvalidationCallback.Stub {
            @Override
            public void onInvalidation(String[] tables) {
            }
        }
        // Only the id passed with the dead callback is removed, so 8 stays.
        new InvalidationCallbackList(service).onCallbackDied(new Callback(), 7);
        assertEquals(new HashSet<>(Arrays.asList(8)), service.clientNames.keySet());
    }

    @Test
    public void migrationsAreGroupedByStartAndSortedByEnd() {
        ShadowLog.clear();
        RoomBuilder builder = new RoomBuilder(RuntimeEnvironment.getApplication(), "produtos.db");
        Migration replaced = migration(1, 3);
        Migration replacing = migration(1, 3);
        // After adding (1,3), (3,4), (1,2) and then a second (1,3), the versions touched are 1 to
        // 4. Start 1 holds ends 2 and 3 in sorted order. The second (1,3) replaces the first, and
        // a warning is logged under ROOM.
        builder.addMigrations(replaced, migration(3, 4), migration(1, 2));
        builder.addMigrations(replacing);
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), builder.migrationVersions);
        // The map goes from start version to a TreeMap keyed by end version, which keeps the ends
        // sorted.
        TreeMap<?, ?> fromOne = (TreeMap<?, ?>) builder.migrationContainer.migrations.get(1);
        assertEquals(Arrays.asList(2, 3), Arrays.asList(fromOne.keySet().toArray()));
        assertSame(replacing, fromOne.get(3));
        assertTrue(ShadowLog.getLogsForTag("ROOM").get(0).msg.startsWith("Overriding migration"));
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("ROOM").get(0).type);

        MigrationContainer accessOrdered = new MigrationContainer(1);
        accessOrdered.addMigrations(migration(1, 2), migration(2, 3));
        // The outer map keeps access order, so reading start 1 moves it behind start 2.
        accessOrdered.migrations.get(1);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(accessOrdered.migrations.keySet().toArray()));
    }
}
