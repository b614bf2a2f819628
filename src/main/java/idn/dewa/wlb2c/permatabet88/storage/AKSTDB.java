/*
 * Keeps notification data in two separate SQLite files. The per-user methods open AKSTDB-1.db
 * through the Context on every call, work on a table named after the user, and close it before
 * returning, so they need no setup. The other methods go through SimpleSQLiteOpenHelper to
 * notification.db, whose notification, count, user and fingerprint tables are created on first
 * open. The methods that return a Cursor leave that database open, and the caller must close the
 * cursor. getData, getCount and getUser() read the static userid, so getUser(String) must be
 * called before them.
 */
package idn.dewa.wlb2c.permatabet88.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AKSTDB {

    public static final String DATABASE_NAME = "AKSTDB-1.db";
    public static final int DATABASE_VERSION = 0;
    /**
     * Set by openDatabase and by the helper's onCreate. close() closes only this connection, so
     * openDatabase must run before close().
     */
    SQLiteDatabase dbase;
    /**
     * Holds the AKSTDB-1.db connection of the latest per-user call; each of those methods replaces
     * it and closes it before returning.
     */
    private SQLiteDatabase db;
    private SQLiteOpenHelper _openHelper;
    /**
     * Shared by all instances and set, lowercased, by getUser(String). While it is unset,
     * String.valueOf turns it into the text "null", which matches only rows holding that literal.
     */
    static String userid;


    public AKSTDB(final Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase() {
        this.dbase = this._openHelper.getWritableDatabase();
    }

    public void close() {
        this.dbase.close();
    }

    /**
     * Wraps the name in backticks and doubles any backtick inside it, so the whole username stays
     * one quoted identifier: a`b becomes `notif_a``b`. A null username yields `notif_null`.
     */
    private static String notifTable(String username) {
        return "`notif_" + String.valueOf(username).replace("`", "``") + "`";
    }

    /**
     * IF NOT EXISTS lets this run repeatedly without failing. messageID is unique and id is the
     * primary key, so InsertNotif rejects a repeat of either.
     */
    public void CreateNotifDb(Context context, String username) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + notifTable(username) + " (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }

    /**
     * Counts only rows whose is_read is still 0; readednotif removes a row from this count.
     */
    public int CountNotif(Context context, String username) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username) + " WHERE `is_read` = '0'", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    public int CountAllNotif(Context context, String username) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username) + " WHERE 1", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns true exactly when the table has no rows.
     */
    public boolean isNotifEmpty(Context context, String username) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username), null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return (count > 0) ? false : true;
    }

    /**
     * Returns the largest id, or 0 when the table is empty. The count query runs first, so the
     * descending lookup runs only when a row exists. For ids 3, 7 and 5 it returns 7.
     */
    public int getlastidnotif(Context context, String username) {
        int last = 0;
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username), null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        if (count > 0) {
            Cursor cursorz = db.rawQuery("SELECT `id` FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            cursorz.moveToFirst();
            if (cursorz == null) return 0;
            last = cursorz.getInt(0);
            cursorz.close();
        }
        cursor.close();
        db.close();

        return last;
    }

    /**
     * Every value passes through String.valueOf, so a null title is stored as the text "null".
     * is_read always starts at 0. A repeated id or messageID breaks a constraint, and execSQL
     * throws.
     */
    public void InsertNotif(Context context, String username, int id, String title, String content, String isLink, String LinkURI, String messageID) throws Exception {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String query = "INSERT INTO " + notifTable(username) + " (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
        db.execSQL(query, new Object[]{String.valueOf(id), String.valueOf(title), String.valueOf(content), String.valueOf(isLink), String.valueOf(LinkURI), String.valueOf(messageID)});
        db.close();
    }

    public List<String[]> readNotif(Context context, String username, int limit) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Sorts newest first by id; LIMIT 0,limit takes the first limit rows.
        String query = "SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT 0," + limit + ";";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        List<String[]> list = new ArrayList<>();
        cursor.moveToFirst();
        int id = 0;
        String title = "";
        String message = "";
        int isLink = 0;
        String URI = "";
        int is_read = 0;
        String date = "";
        // Column 1 (messageID) is skipped, and each array holds id, title, content, isLink,
        // LinkURI, is_read, date in that order. On an empty result the cursor is already after the
        // last row, so the list comes back empty.
        while (!cursor.isAfterLast()) {
            id = cursor.getInt(0);
            title = cursor.getString(2);
            message = cursor.getString(3);
            isLink = cursor.getInt(4);
            URI = cursor.getString(5);
            is_read = cursor.getInt(6);
            date = cursor.getString(7);
            list.add(new String[]{
                    Integer.toString(id),
                    title,
                    message,
                    Integer.toString(isLink),
                    URI,
                    Integer.toString(is_read),
                    date
            });
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    public List<String[]> nextNotif(Context context, String username, int limit, int start) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // LIMIT start,limit pages through the same descending order as readNotif. For example,
        // start 20 and limit 10 give the 21st to 30th newest rows.
        String query = "SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT " + start + "," + limit + ";";
        Log.d("MIME", query);
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        List<String[]> list = new ArrayList<>();
        cursor.moveToFirst();
        int id = 0;
        String title = "";
        String message = "";
        int isLink = 0;
        String URI = "";
        int is_read = 0;
        String date = "";
        while (!cursor.isAfterLast()) {
            id = cursor.getInt(0);
            title = cursor.getString(2);
            message = cursor.getString(3);
            isLink = cursor.getInt(4);
            URI = cursor.getString(5);
            is_read = cursor.getInt(6);
            date = cursor.getString(7);
            list.add(new String[]{
                    Integer.toString(id),
                    title,
                    message,
                    Integer.toString(isLink),
                    URI,
                    Integer.toString(is_read),
                    date
            });
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Returns title, content, isLink and LinkURI as strings. The id must match a row, because the
     * first row is read without checking the result of moveToFirst.
     */
    public String[] loadnotif(Context context, String username, int id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String query = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM " + notifTable(username) + " WHERE `id` = " + id + "";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        String[] list = {cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3)};
        cursor.close();
        db.close();
        return list;
    }

    public void readednotif(Context context, String username, int id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Sets is_read to 1, which drops the row from CountNotif.
        String query = "UPDATE " + notifTable(username) + " SET `is_read` = '1' WHERE `id` = " + id;
        db.execSQL(query);
        db.close();
    }


    /**
     * Returns notifications addressed to the current userid, plus those with an empty target,
     * which reach every user. date is a text column, so the order comes from string comparison.
     * The caller owns the cursor, and the database stays open.
     */
    public Cursor getData() {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr", String.valueOf(userid));

        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    public Cursor getCount() {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final String sql = "SELECT * FROM count WHERE user = ?";
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    /**
     * Reads the count rows that were stored with an empty user.
     */
    public Cursor getCountNull() {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final String sql = "SELECT * FROM count WHERE user = ''";
        return db.rawQuery(sql, null);
    }

    public Cursor getUser() {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final String sql = "SELECT * FROM user WHERE username = ?";
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    public Cursor getAllUser() {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final String sql = "SELECT * FROM user";
        return db.rawQuery(sql, null);
    }

    /**
     * Renames columns in the result: body becomes message and imgntf becomes imageurl. When no row
     * matches, the returned ContentValues is empty.
     */
    public ContentValues get(long id) {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final ContentValues values = new ContentValues();
        final Cursor c = db.rawQuery("select _id, title, body, imgntf, date from notification where _id = ?", new String[]{String.valueOf(id)});
        if (c.moveToNext()) {
            values.put("id", c.getLong(0));
            values.put("title", c.getString(1));
            values.put("message", c.getString(2));
            values.put("imageurl", c.getString(3));
            values.put("date", c.getString(4));
        }
        c.close();
        db.close();
        return values;
    }

    /**
     * Lowercases the name to match how insertFingerprint stored it. username must not be null.
     */
    public Cursor getUserFingerPrint(String username) {
        final SQLiteDatabase db = this._openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        final String sql = "SELECT * FROM fingerprint WHERE username=?";
        return db.rawQuery(sql, new String[]{username.toLowerCase()});
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public long insertFingerprint(String username, String password, String status, String device) {
        SQLiteDatabase db = this._openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);


        long id = db.insert("fingerprint", null, values);
        db.close();
        return id;
    }

    /**
     * Changes only status. The row must match both _id and the lowercased username, and the method
     * returns the number of rows updated.
     */
    public long updateFingerprint(int id, String username, String status) {
        SQLiteDatabase db = this._openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        Log.e("status", status);
        values.put("status", status);


        long result = db.update("fingerprint", values, "_id=" + id + " AND username=?", new String[]{username.toLowerCase()});
        db.close();
        return result;
    }

    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgNtf, String NotifMessage, String isRead, String date) {
        SQLiteDatabase db = this._openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        // SQLite matches column names without regard to case, so this writes the imgntf column
        // that get reads.
        values.put("imgNtf", imgNtf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);

        long id = db.insert("notification", null, values);
        db.close();
        return id;
    }

    public long insertCount(Integer count, String user) {
        SQLiteDatabase db = this._openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("count", count);
        values.put("user", user.toLowerCase());

        long id = db.insert("count", null, values);
        db.close();
        return id;
    }

    public long insertUser(String user) {
        SQLiteDatabase db = this._openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("username", user.toLowerCase());

        long id = db.insert("user", null, values);
        Log.e("userid", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * The row must match both _id and the lowercased user; the method returns the number of rows
     * changed.
     */
    public long updateCount(final long id, final long count, String user) {
        final SQLiteDatabase db = this._openHelper.getWritableDatabase();

        if (db == null) {
            return 0;
        }

        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("count", count);
        values.put("user", user.toLowerCase());

        long result = db.update("count", values, "_id=" + id + " AND user=?", new String[]{user.toLowerCase()});
        db.close();
        return result;
    }

    public Cursor loadnotification(long id) {
        SQLiteDatabase writableDatabase = this._openHelper.getWritableDatabase();
        if (writableDatabase == null) {
            return null;
        }
        // The id is quoted as text, but _id has integer affinity, so SQLite converts the text
        // before comparing. The cursor and the database stay open for the caller.
        return writableDatabase.rawQuery("SELECT * FROM notification WHERE _id = '" + id + "'", null);
    }

    public long readnotification(long id, String isread) {
        SQLiteDatabase writableDatabase = this._openHelper.getWritableDatabase();
        if (writableDatabase == null) {
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("isRead", isread);
        long result = writableDatabase.update("notification", contentValues, "_id = ?", new String[]{String.valueOf(id)});
        writableDatabase.close();
        return result;
    }

    /**
     * A null where clause updates every row, and the result is the number of rows changed.
     */
    public long readallnotification(String isread) {
        SQLiteDatabase writableDatabase = this._openHelper.getWritableDatabase();
        if (writableDatabase == null) {
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("isRead", isread);
        long result = writableDatabase.update("notification", contentValues, null, null);
        writableDatabase.close();
        return result;
    }

    public void delete(long id) {
        SQLiteDatabase writableDatabase = this._openHelper.getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        writableDatabase.delete("notification", "_id = ?", new String[]{String.valueOf(id)});
        writableDatabase.close();
    }

    /**
     * Removes every notification row but keeps the table itself, along with the count, user and
     * fingerprint tables.
     */
    public void deleteAll() {
        SQLiteDatabase writableDatabase = this._openHelper.getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        writableDatabase.delete("notification", null, null);
        writableDatabase.close();
    }

    /**
     * Stores rather than reads: it sets the shared userid, lowercased, that getData, getCount and
     * getUser() bind. user must not be null.
     */
    public static void getUser(String user) {
        userid = user.toLowerCase();
    }

    /**
     * Declared non-static so that onCreate can store the new connection in the outer dbase.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        private static final String KEPANG_DATABASE_NAME = "notification.db";
        private static final int KEPANG_DATABASE_VERSION = 1;

        SimpleSQLiteOpenHelper(final Context context) {
            super(context, KEPANG_DATABASE_NAME, null, KEPANG_DATABASE_VERSION);
        }

        /**
         * Runs only when notification.db does not exist yet. Because the version is 1 and
         * onUpgrade is empty, changes here never reach an existing file.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            db.execSQL("create table count (_id integer primary key autoincrement, count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement, username text)");
            db.execSQL("create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)");
            dbase = db;
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        }
    }
}
