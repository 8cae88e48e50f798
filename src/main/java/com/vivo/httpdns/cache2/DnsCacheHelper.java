/*
 * Persists resolved DNS records in a local SQLite database so they can be reloaded as cached
 * answers. The constructor picks the database file name, onCreate and onUpgrade build or rebuild
 * the schema, and the public methods read, insert or update, delete, and purge old rows. Each
 * public data method opens the database itself, closes it in a finally block, and logs failures
 * through HttpDnsLogger instead of throwing. Callers therefore get an empty list, a no-op or -1
 * when storage fails. Table and column names come from StringDecoder and XorStringDecoder at each
 * call site.
 */
package com.vivo.httpdns.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.DnsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DnsCacheHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 2;
    private static final String TAG = null;
    private static final String LOG_MSG = null;
    /**
     * Holds only the text appended to log messages. The SQLite file name is built separately in
     * the constructor.
     */
    private final String dbName;

    public static class Columns {
        public static final String CREATE_TIME = null;
        public static final String EXPIRE_TIME = null;
        public static final String FLAG = null;
        public static final String HOST = null;
        public static final String ID = null;
        public static final String IP_LIST = null;
        public static final String ISP = null;
        public static final String SEQ = null;
        public static final String STATE = null;
        public static final String TTL = null;
        public static final String TYPE = null;
    }

    /**
     * The file name joins a fixed prefix, an optional cluster segment, an optional space segment
     * and a fixed suffix. A null or empty clusterName or spaceName drops its segment, so helpers
     * created with different cluster or space values use separate database files.
     */
    public DnsCacheHelper(Context context, String clusterName, String spaceName) {
        super(context, StringDecoder.decode(new byte[]{}, 45) + (TextUtils.isEmpty(clusterName) ? "" : XorStringDecoder.decode(new byte[]{}, 34) + clusterName) + (!TextUtils.isEmpty(spaceName) ? StringDecoder.decode(new byte[]{}, 84) + spaceName : "") + StringDecoder.decode(new byte[]{}, 195), null, DB_VERSION);
        this.dbName = XorStringDecoder.decode(new byte[]{}, 38) + clusterName;
    }

    /**
     * Runs a single schema statement. A failure is logged and swallowed, so the helper still opens
     * but later queries on the missing table fail inside their own catch blocks.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(XorStringDecoder.decode(new byte[]{}, 50));
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(StringDecoder.decode(new byte[]{}, 76), XorStringDecoder.decode(new byte[]{}, 159) + this.dbName, e);
            }
        }
    }

    /**
     * Runs one statement in a committed transaction when the versions differ, then calls onCreate
     * to rebuild the schema at DB_VERSION. The old contents are not migrated row by row.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        if (i != i2) {
            try {
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL(StringDecoder.decode(new byte[]{}, 230));
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                onCreate(sqLiteDatabase);
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 100) + this.dbName, e);
                }
            }
        }
    }

    /**
     * Left empty on purpose: SQLiteOpenHelper's default onDowngrade throws, so this override lets
     * an older DB_VERSION open a newer file without error.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    /**
     * Loads every row of the table into new DnsRecord objects, each marked as coming from the
     * cache. If anything fails partway, the rows read so far are still returned.
     */
    public List<DnsRecord> queryAll() {
        ArrayList<DnsRecord> records = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query(XorStringDecoder.decode(new byte[]{}, 238), null, null, null, null, null, null);
            // The getCount check guards moveToFirst, so an empty table skips the do-while loop
            // instead of reading from an invalid row.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DnsRecord dnsRecord = new DnsRecord();
                    dnsRecord.setRecordId(cursor.getLong(cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 23))));
                    dnsRecord.setHost(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 144))));
                    // The stored addresses are a single string, which DnsUtils.splitHosts turns
                    // back into a list. It mirrors the DnsUtils.join call used when saving.
                    dnsRecord.setIps(DnsUtils.splitHosts(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 173)))));
                    dnsRecord.setType(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 172))));
                    dnsRecord.setTtl(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 197))));
                    dnsRecord.setTimestamp(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 216))));
                    dnsRecord.setStatus(cursor.getInt(cursor.getColumnIndex(XorStringDecoder.decode(new byte[]{}, 92))));
                    dnsRecord.setToken(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 16))));
                    dnsRecord.setFromCache(true);
                    records.add(dnsRecord);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(XorStringDecoder.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 183) + this.dbName, e);
            }
        } finally {
            // Both the cursor and the database are closed after every query. The next
            // getReadableDatabase call reopens the file.
            if (cursor != null) {
                closeCursor(cursor);
            }
            if (database != null) {
                closeDatabase(database);
            }
        }
        return records;
    }

    /**
     * Writes one record. A record id of -1 means it has no row yet, so it is inserted. Any other
     * id updates the row with that id.
     */
    public void save(DnsRecord dnsRecord) {
        SQLiteDatabase database = null;
        try {
            try {
                database = getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(new byte[]{}, 72), dnsRecord.getHost());
                contentValues.put(XorStringDecoder.decode(new byte[]{}, 192), DnsUtils.join(dnsRecord.getIps()));
                contentValues.put(XorStringDecoder.decode(new byte[]{}, 26), dnsRecord.getToken());
                contentValues.put(XorStringDecoder.decode(new byte[]{}, 30), Long.valueOf(dnsRecord.getTimestamp()));
                contentValues.put(StringDecoder.decode(new byte[]{}, 55), Integer.valueOf(dnsRecord.getType()));
                contentValues.put(XorStringDecoder.decode(new byte[]{}, 189), Integer.valueOf(dnsRecord.getTtl()));
                contentValues.put(XorStringDecoder.decode(new byte[]{}, 181), Integer.valueOf(dnsRecord.getStatus()));
                if (dnsRecord.getRecordId() == -1L) {
                    // The new row id is stored back into the record, so a second save of the same
                    // object takes the update branch. SQLiteDatabase.insert returns -1 on failure,
                    // which leaves the id at -1, so the next save tries to insert again.
                    dnsRecord.setRecordId(database.insert(StringDecoder.decode(new byte[]{}, 170), null, contentValues));
                } else {
                    // The record id is passed as the only selection argument. For example, id 42
                    // is bound as the string "42".
                    database.update(StringDecoder.decode(new byte[]{}, 11), contentValues, StringDecoder.decode(new byte[]{}, 119), new String[]{String.valueOf(dnsRecord.getRecordId())});
                }
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(StringDecoder.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 178) + this.dbName, e);
                }
            }
        } finally {
            if (database != null) {
                closeDatabase(database);
            }
        }
    }

    /**
     * Same insert-or-update rule as save, but every record is written inside one transaction. If
     * any write throws, setTransactionSuccessful is never reached, and endTransaction in finally
     * rolls back the whole batch. An empty list commits nothing, and a null list throws in the
     * loop, which is caught and logged.
     */
    public void saveAll(List<DnsRecord> list) {
        SQLiteDatabase database = null;
        try {
            try {
                database = getWritableDatabase();
                database.beginTransaction();
                for (DnsRecord dnsRecord : list) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(StringDecoder.decode(new byte[]{}, 104), dnsRecord.getHost());
                    contentValues.put(XorStringDecoder.decode(new byte[]{}, 159), DnsUtils.join(dnsRecord.getIps()));
                    contentValues.put(StringDecoder.decode(new byte[]{}, 11), dnsRecord.getToken());
                    contentValues.put(StringDecoder.decode(new byte[]{}, 25), Long.valueOf(dnsRecord.getTimestamp()));
                    contentValues.put(XorStringDecoder.decode(new byte[]{}, 25), Integer.valueOf(dnsRecord.getType()));
                    contentValues.put(StringDecoder.decode(new byte[]{}, 21), Integer.valueOf(dnsRecord.getTtl()));
                    contentValues.put(StringDecoder.decode(new byte[]{}, 136), Integer.valueOf(dnsRecord.getStatus()));
                    if (dnsRecord.getRecordId() == -1L) {
                        dnsRecord.setRecordId(database.insert(XorStringDecoder.decode(new byte[]{}, 60), null, contentValues));
                    } else {
                        database.update(XorStringDecoder.decode(new byte[]{}, 215), contentValues, StringDecoder.decode(new byte[]{}, 38), new String[]{String.valueOf(dnsRecord.getRecordId())});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(StringDecoder.decode(new byte[]{}, 111), XorStringDecoder.decode(new byte[]{}, 33) + this.dbName, e);
                }
            }
        } finally {
            if (database != null) {
                // The transaction is ended before close. endTransactionSafely catches its own
                // errors, so closeDatabase still runs.
                endTransactionSafely(database);
                closeDatabase(database);
            }
        }
    }

    /**
     * Ends the transaction without ever throwing, so callers can use it inside a finally block.
     * Whether the work commits depends on the earlier setTransactionSuccessful call.
     */
    public static void endTransactionSafely(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Throwable th) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(StringDecoder.decode(new byte[]{}, 35), XorStringDecoder.decode(new byte[]{}, 158), th);
                }
            }
        }
    }

    /**
     * Deletes each record by its id inside one transaction, so either all the deletes commit or
     * none do. A record whose id is still -1 is bound as "-1" and deletes whatever row, if any,
     * has that id.
     */
    public void deleteAll(List<DnsRecord> list) {
        SQLiteDatabase database = null;
        try {
            try {
                database = getWritableDatabase();
                database.beginTransaction();
                for (DnsRecord dnsRecord : list) {
                    database.delete(StringDecoder.decode(new byte[]{}, 142), XorStringDecoder.decode(new byte[]{}, 40), new String[]{String.valueOf(dnsRecord.getRecordId())});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decode(new byte[]{}, 116), XorStringDecoder.decode(new byte[]{}, 96) + this.dbName, e);
                }
            }
        } finally {
            if (database != null) {
                endTransactionSafely(database);
                closeDatabase(database);
            }
        }
    }

    public int deleteExpired(Config config) {
        // Entries written before (now - cache time), in seconds, are removed.
        long cacheTime = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1L);
        // The cutoff is in epoch seconds. For example, with the clock at 1,000,000 s and a cache
        // time of 600, the cutoff is 999,400. Multiplying by SECONDS.toSeconds(1) leaves the
        // configured value unchanged.
        long expiredBefore = (System.currentTimeMillis() / 1000L) - cacheTime;
        SQLiteDatabase database = null;
        try {
            try {
                database = getWritableDatabase();
                // The cutoff is bound as a string argument. The count of deleted rows is returned,
                // and the finally block still closes the database before the caller receives it.
                int delete = database.delete(XorStringDecoder.decode(new byte[]{}, 28), StringDecoder.decode(new byte[]{}, 58), new String[]{String.valueOf(expiredBefore)});
                return delete;
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decode(new byte[]{}, 130), XorStringDecoder.decode(new byte[]{}, 21) + this.dbName, e);
                }
                // -1 distinguishes a storage failure from a purge that deleted 0 rows.
                return -1;
            }
        } finally {
            if (database != null) {
                closeDatabase(database);
            }
        }
    }

    /**
     * Accepts null and swallows any Throwable from close, so a failed close never hides the result
     * or exception of the caller's try block.
     */
    public static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Throwable th) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 91), th);
                }
            }
        }
    }

    /**
     * Same null-tolerant, error-swallowing close for cursors, used by queryAll before it closes
     * the database.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(StringDecoder.decode(new byte[]{}, 57), XorStringDecoder.decode(new byte[]{}, 44), th);
                }
            }
        }
    }
}
