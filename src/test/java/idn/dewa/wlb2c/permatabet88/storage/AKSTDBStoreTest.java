/*
 * Robolectric tests for AKSTDB's shared database, where notifications, unread counters, users and
 * fingerprint records all live in notification.db. The static AKSTDB.getUser call sets the user
 * that getData, getCount and getUser then filter by, and user names match without regard to case.
 * The notification helper inserts rows through insertData, and only reads a column from a
 * single-row result.
 */
package idn.dewa.wlb2c.permatabet88.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AKSTDBStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AKSTDB store = new AKSTDB(context);

    /**
     * Fills every other column with fixed values and builds the message id from the title. The
     * returned row id feeds the load, read and delete calls.
     */
    private long notification(String target, String title, String date) {
        return store.insertData("m-" + title, target, title, "B", "<b>B</b>", "0", "", "info", "img", "nm", "0", date);
    }

    /**
     * Asserts that the cursor holds exactly one row before reading the column, so a query matching
     * no rows or several rows fails here.
     */
    private static String only(Cursor cursor, String column) {
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    @Test
    public void firstOpenCreatesTheTables() {
        // Opening and closing once is enough to create all four tables in notification.db, which
        // is then checked through a separate read-only connection.
        store.openDatabase();
        store.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("notification.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "sqlite_master",
                "type = 'table' AND name IN ('notification', 'count', 'user', 'fingerprint')"));
        db.close();
    }

    @Test
    public void listsTheUsersAndEveryonesNotificationsNewestFirst() {
        AKSTDB.getUser("Bob");
        notification("bob", "mine", "2026-01-01");
        notification("", "all", "2026-01-03");
        notification("alice", "hers", "2026-01-02");
        // With Bob as the current user, only rows targeted at bob or at the empty target for
        // everyone come back, newest date first. So all precedes mine, and alice's row is left
        // out.
        Cursor cursor = store.getData();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("all", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        cursor.moveToNext();
        assertEquals("mine", cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }

    @Test
    public void opensOneNotification() {
        notification("", "one", "2026-01-01");
        long id = notification("", "two", "2026-01-02");
        assertEquals("two", only(store.loadnotification(id), "title"));
    }

    @Test
    public void getsOneNotificationsFields() {
        store.insertData("m1", "bob", "T1", "B1", "<b>1</b>", "0", "", "info", "img1", "nm1", "0", "2026-01-01");
        long id = store.insertData("m2", "bob", "T2", "B2", "<b>2</b>", "0", "", "info", "img2", "nm2", "0", "2026-01-02");
        ContentValues values = store.get(id);
        assertEquals(Long.valueOf(id), values.getAsLong("id"));
        assertEquals("T2", values.getAsString("title"));
        assertEquals("B2", values.getAsString("message"));
        assertEquals("img2", values.getAsString("imageurl"));
        assertEquals("2026-01-02", values.getAsString("date"));
        // A row id with no matching row yields empty ContentValues rather than null.
        assertEquals(0, store.get(id + 1).size());
    }

    @Test
    public void marksNotificationsRead() {
        long first = notification("", "one", "2026-01-01");
        long second = notification("", "two", "2026-01-02");
        assertEquals(1, store.readnotification(first, "1"));
        assertEquals("1", only(store.loadnotification(first), "isRead"));
        assertEquals("0", only(store.loadnotification(second), "isRead"));
        // readallnotification updates every row, including the one already read, so it reports 2.
        assertEquals(2, store.readallnotification("1"));
        assertEquals("1", only(store.loadnotification(second), "isRead"));
    }

    @Test
    public void deletesNotifications() {
        AKSTDB.getUser("bob");
        long first = notification("", "one", "2026-01-01");
        notification("", "two", "2026-01-02");
        store.delete(first);
        assertEquals(0, store.loadnotification(first).getCount());
        // The second row still counts because its empty target is shown to every user.
        assertEquals(1, store.getData().getCount());
        store.deleteAll();
        assertEquals(0, store.getData().getCount());
    }

    @Test
    public void keepsUnreadCounters() {
        AKSTDB.getUser("Bob");
        // insertCount returns the row id that updateCount needs later. The counter stored for the
        // empty user is read through getCountNull, not getCount.
        long id = store.insertCount(3, "Bob");
        store.insertCount(5, "");
        assertEquals("3", only(store.getCount(), "count"));
        assertEquals("5", only(store.getCountNull(), "count"));
        // Passing BOB still updates one row, since user names match without regard to case.
        assertEquals(1, store.updateCount(id, 7, "BOB"));
        assertEquals("7", only(store.getCount(), "count"));
    }

    @Test
    public void keepsUsers() {
        store.insertUser("Bob");
        store.insertUser("alice");
        AKSTDB.getUser("BOB");
        // The name inserted as Bob comes back as bob once BOB has been picked as the current user,
        // and both users stay listed.
        assertEquals("bob", only(store.getUser(), "username"));
        assertEquals(2, store.getAllUser().getCount());
    }

    @Test
    public void keepsFingerprintRecords() {
        long id = store.insertFingerprint("Bob", "secret", "1", "phone");
        // The lookup by BOB finds the record saved for Bob. updateFingerprint takes an int id and
        // returns the number of rows it changed.
        assertEquals("secret", only(store.getUserFingerPrint("BOB"), "password"));
        assertEquals(1, store.updateFingerprint((int) id, "bob", "0"));
        assertEquals("0", only(store.getUserFingerPrint("bob"), "status"));
    }
}
