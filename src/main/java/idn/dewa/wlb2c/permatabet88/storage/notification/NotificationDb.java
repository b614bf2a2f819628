/*
 * Creates the notification table, with one text column per message field plus a read flag and a
 * date. On upgrade it drops the table and every stored row before recreating it, ignoring both
 * version numbers.
 */
package idn.dewa.wlb2c.permatabet88.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notification");
        onCreate(db);
    }
}
