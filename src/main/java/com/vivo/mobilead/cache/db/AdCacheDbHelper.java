/*
 * Stores ad cache entries in a local SQLite database as rows that each hold a string key, a
 * creation time, a data string and an access time. queryEntry is the one read path. touchEntry and
 * putEntry both call it first, then update the row if one came back or insert a new row if not. In
 * every case the key is passed as the only selection argument. toContentValues and cursorToEntry
 * convert between AdCacheEntry objects and rows. The database itself is opened lazily by the
 * SQLiteOpenHelper getters.
 */
package com.vivo.mobilead.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.cache.AdCacheEntry;
import com.vivo.mobilead.cache.Validator;

import java.util.Objects;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdCacheDbHelper extends SQLiteOpenHelper implements AdCacheStore {
    private static final String[] columns =
            {};

    @Override
    public AdCacheEntry queryEntry(String key) {
        // A null key throws here, outside the try, so the NullPointerException reaches the caller
        // instead of becoming a null result.
        Objects.requireNonNull(key);
        AdCacheEntry entry = null;
        Cursor cursor = null;
        try {
            // The first call may create the database file, which runs onCreate before the query.
            SQLiteDatabase db = getReadableDatabase();
            String tableName =
                    StringDecoder.decrypt2(new byte[]{},
                                       208);

            cursor = db.query(tableName,
                    columns,
                    XorStringDecoder.decodeXor(new byte[]{},
                                                50),
                    new String[]{key},
                    null,
                    null,
                    null);
            // Only the first matching row is read; any further rows with the same key are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                entry = cursorToEntry(cursor);
            }
        } catch (Exception e) {
            String message = XorStringDecoder.decodeXor(new byte[]{},
                                         104) + e.getMessage();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Objects.requireNonNull(db);
        // This runs only when the database file does not exist yet, so the table schema is created
        // once per install.
        db.execSQL(StringDecoder.decrypt2(new byte[]{},
                                       135));
    }

    /**
     * The version passed to super is fixed at 1, so this constructor never requests an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AdCacheDbHelper(Context context) {
        super(context,
                XorStringDecoder.decodeXor(new byte[]{},
                                            37),
                null,
                1);
        // The context check can only run after super, because a Java constructor must call super
        // first.
        Validator.checkNotNull(context);
    }

    /**
     * Maps the four entry fields to their column names for both insert and update.
     */
    private ContentValues toContentValues(AdCacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decrypt2(new byte[]{},
                                           137),
                entry.key);
        values.put(XorStringDecoder.decodeXor(new byte[]{},
                                               222),
                entry.createTime);
        values.put(XorStringDecoder.decodeXor(new byte[]{},
                                               186),
                entry.data);
        values.put(XorStringDecoder.decodeXor(new byte[]{},
                                               198),
                entry.accessTime);

        return values;
    }

    /**
     * Arguments follow the AdCacheEntry constructor order (string, long, string, long). A missing
     * column makes getColumnIndexOrThrow throw, which queryEntry turns into a null result.
     */
    private AdCacheEntry cursorToEntry(Cursor cursor) {
        return new AdCacheEntry(cursor.getString(cursor.getColumnIndexOrThrow(
                XorStringDecoder.decodeXor(new byte[]{},
                                            250))),
                cursor.getLong(cursor.getColumnIndexOrThrow(
                        StringDecoder.decrypt2(new byte[]{},
                                           180))),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        XorStringDecoder.decodeXor(new byte[]{},
                                                    255))),
                cursor.getLong(cursor.getColumnIndexOrThrow(
                        StringDecoder.decrypt2(new byte[]{},
                                           5))));

    }

    @Override
    public AdCacheEntry touchEntry(String key, long newAccessTime) {
        AdCacheEntry entry = queryEntry(key);
        try {
            if (entry != null) {
                // This changes the object that is returned, so the caller sees the new access time
                // even though it was read before the write.
                entry.accessTime = newAccessTime;
                ContentValues values = toContentValues(entry);
                getWritableDatabase().update(
                        XorStringDecoder.decodeXor(new byte[]{},
                                                    121),
                        values,
                        XorStringDecoder.decodeXor(new byte[]{},
                                                    43),
                        new String[]{key});
            } else {
                // For an unknown key, a placeholder row is inserted with creation time 0, empty
                // data and the given access time, and null is still returned.
                ContentValues contentValues =
                        toContentValues(new AdCacheEntry(key, 0L, "", newAccessTime));
                getWritableDatabase().insert(
                        StringDecoder.decrypt2(new byte[]{},
                                           128),
                        null,
                        contentValues);
            }
        } catch (Exception e) {
            // Write failures are swallowed, so the return value does not show whether the database
            // changed.
            e.getMessage();
        }
        return entry;
    }

    @Override
    public void close2() {
        // Delegates to SQLiteOpenHelper.close, which closes any database opened by the getters.
        close();
    }

    @Override
    public void putEntry(String key, AdCacheEntry entry) {
        Validator.checkEntry(key, entry);
        AdCacheEntry savedEntry = queryEntry(key);
        if (savedEntry != null) {
            // Copies the stored access time into the caller's entry, so replacing the content does
            // not reset when the entry was last touched.
            entry.accessTime = savedEntry.accessTime;
            ContentValues values = toContentValues(entry);
            // Unlike touchEntry, writes here are not inside a try, so database errors reach the
            // caller. A read failure in queryEntry looks like a missing key and leads to an
            // insert.
            getWritableDatabase().update(
                    StringDecoder.decrypt2(new byte[]{},
                                       28),
                    values,
                    XorStringDecoder.decodeXor(new byte[]{},
                                                200),
                    new String[]{key});
        } else {
            ContentValues values = toContentValues(entry);
            getWritableDatabase().insert(StringDecoder.decrypt2(new byte[]{},
                                                             67),  null,
                    values);
        }
    }
}
