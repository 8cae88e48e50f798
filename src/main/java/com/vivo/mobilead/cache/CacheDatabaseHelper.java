/*
 * Opens the ad cache SQLite database and maintains the schema of its table. The constructor that
 * takes only a context uses the application context, a fixed database name and schema version 4,
 * and the other constructors chain down to SQLiteOpenHelper. onCreate builds the table through
 * createTables. A version change in either direction runs dropTables and then onCreate, so rows
 * stored under another schema version are discarded rather than migrated. Errors from these SQL
 * steps are logged and swallowed instead of thrown.
 */
package com.vivo.mobilead.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

    public CacheDatabaseHelper(Context context) {
        // Passing the application context keeps the helper from holding a shorter-lived context
        // such as an Activity.
        this(context.getApplicationContext(), StringDecoder.decrypt2(new byte[]{}, 57));
    }

    public CacheDatabaseHelper(Context context, String name) {
        // Raising this number is what makes SQLiteOpenHelper call onUpgrade on devices that
        // already have the database.
        this(context, name, 4);
    }

    public CacheDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public CacheDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Exceptions are logged, not rethrown, so SQLiteOpenHelper still treats creation as
            // complete and records the version even if no table was made.
            createTables(db);
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 88), XorStringDecoder.decodeXor(new byte[]{}, 73) + e);
        }
    }

    private void createTables(SQLiteDatabase db) {
        try {
            db.execSQL(buildCreateSql(XorStringDecoder.decodeXor(new byte[]{}, 224)));
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 84), XorStringDecoder.decodeXor(new byte[]{}, 243) + e.getMessage());
        }
    }

    private String buildCreateSql(String table) {
        // The SQL passed to execSQL is built by concatenating the table name with strings from the
        // decoders, so a schema change means editing these pieces together.
        return XorStringDecoder.decodeXor(new byte[]{}, 59) + table + StringDecoder.decrypt2(new byte[]{}, 206) + XorStringDecoder.decodeXor(new byte[]{}, 88) + StringDecoder.decrypt2(new byte[]{}, 91) + XorStringDecoder.decodeXor(new byte[]{}, 200) + XorStringDecoder.decodeXor(new byte[]{}, 42) + StringDecoder.decrypt2(new byte[]{}, 208) + XorStringDecoder.decodeXor(new byte[]{}, 14) + StringDecoder.decrypt2(new byte[]{}, 45) + XorStringDecoder.decodeXor(new byte[]{}, 186) + StringDecoder.decrypt2(new byte[]{}, 163) + StringDecoder.decrypt2(new byte[]{}, 62) + StringDecoder.decrypt2(new byte[]{}, 251) + StringDecoder.decrypt2(new byte[]{}, 95) + XorStringDecoder.decodeXor(new byte[]{}, 213) + XorStringDecoder.decodeXor(new byte[]{}, 40) + XorStringDecoder.decodeXor(new byte[]{}, 223) + StringDecoder.decrypt2(new byte[]{}, 169) + XorStringDecoder.decodeXor(new byte[]{}, 81) + XorStringDecoder.decodeXor(new byte[]{}, 141) + StringDecoder.decrypt2(new byte[]{}, 213) + StringDecoder.decrypt2(new byte[]{}, 107) + StringDecoder.decrypt2(new byte[]{}, 147) + StringDecoder.decrypt2(new byte[]{}, 223);
    }

    private void dropTables(SQLiteDatabase db) {
        try {
            db.execSQL(buildDropSql(XorStringDecoder.decodeXor(new byte[]{}, 175)));
        } catch (Exception e) {
            LogUtil.error(XorStringDecoder.decodeXor(new byte[]{}, 62), XorStringDecoder.decodeXor(new byte[]{}, 6) + e.getMessage());
        }
    }

    private String buildDropSql(String table) {
        return XorStringDecoder.decodeXor(new byte[]{}, 246) + table;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower, so this branch always
        // runs; dropTables comes first so the table is rebuilt from the current schema.
        if (newVersion > oldVersion) {
            // drop old tables
            dropTables(db);
            // create new tables
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database written with a higher version is handled the same way, instead of the
        // framework's default onDowngrade, which throws.
        if (newVersion < oldVersion) {
            // drop new tables
            dropTables(db);
            // create old tables
            onCreate(db);
        }
    }
}
