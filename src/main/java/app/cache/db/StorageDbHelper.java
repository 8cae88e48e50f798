/*
 * Creates an events table, with an autoincrement id and name and data text columns, when the
 * database is first created. onUpgrade does nothing, so a version bump leaves the existing table
 * unchanged.
 */
package app.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of events waiting for upload (EventCache.insertEntry / startUpload). */
public class StorageDbHelper extends SQLiteOpenHelper {
    public StorageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
