/*
 * Creates the navigation table of titled links, and on upgrade drops it with all its rows and
 * creates it afresh, whatever the version numbers.
 */
package idn.dewa.wlb2c.permatabet88.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table navigation (_id integer primary key autoincrement, title text, LinkURI text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS navigation");
        onCreate(db);
    }
}
