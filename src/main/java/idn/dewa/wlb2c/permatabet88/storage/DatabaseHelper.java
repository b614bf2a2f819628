/*
 * Opens permatabet88.db at version 1 and hands all schema work to NotificationDb and then
 * NavigationDb, passing each the same connection. On first creation each receives onCreate. On a
 * version change both receive the old and new version numbers, in the same order.
 */
package idn.dewa.wlb2c.permatabet88.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.permatabet88.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.permatabet88.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "permatabet88.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }

}
