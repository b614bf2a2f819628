/*
 * Robolectric tests that DatabaseHelper creates the notification and navigation tables on first
 * open, and that onUpgrade empties them by recreating both. appTables counts how many of the two
 * tables are listed in sqlite_master.
 */
package idn.dewa.wlb2c.permatabet88.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static long appTables(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "sqlite_master",
                "type = 'table' AND name IN ('notification', 'navigation')");
    }

    @Test
    public void openingCreatesNotificationAndNavigationTables() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(2, appTables(db));
        ContentValues link = new ContentValues();
        link.put("title", "Home");
        link.put("LinkURI", "http://home");
        // Getting row id 1 shows that the navigation table starts empty and accepts the title and
        // LinkURI columns.
        assertEquals(1, db.insert("navigation", null, link));
    }

    @Test
    public void upgradeRecreatesBothTables() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("title", "old");
        db.insert("notification", null, row);
        // Calling onUpgrade directly from version 1 to 2 drops the stored notification row, while
        // both tables exist again afterwards.
        helper.onUpgrade(db, 1, 2);
        assertEquals(2, appTables(db));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "notification"));
    }
}
