/*
 * Keeps a local SQLite store of ad request records. Inserts, updates and deletes are posted to one
 * background HandlerThread and run one after another in the order posted, while queryAll reads on
 * the calling thread. Every database access goes through acquireDatabase and closeDatabase. These
 * share a reference count, so the writable handle opens on the first acquire and closes only when
 * the last user releases it. The row id returned by insert is kept in the record's expire-time
 * field and later forms the where clause of update and delete. init must run before any write is
 * posted, or the write methods return without doing anything.
 */
package com.vivo.mobilead.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class CacheDatabase {
    private HandlerThread handlerThread;
    /**
     * Null until init; the write methods check it and drop the request when it is null.
     */
    private Handler handler;
    /**
     * Shared open handle, set by the acquire that raises openCount to 1 and cleared when
     * closeDatabase brings the count back to 0.
     */
    private SQLiteDatabase database;
    private CacheDatabaseHelper dbHelper;
    private AtomicInteger openCount = new AtomicInteger(); // Database opening count.
    //单例
    private static volatile CacheDatabase instance;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static CacheDatabase getInstance() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Acquire database to perform read or write operation, please make sure database released
     */
    private synchronized SQLiteDatabase acquireDatabase() {
        // Without init there is no helper, so null is returned without touching openCount;
        // closeDatabase also returns early in that case, so the count stays balanced.
        if (dbHelper == null) {
            LogUtil.info(XorStringDecoder.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 126));
            return null;
        }
        // Increase the reference count of references to database;
        // if database opens for the first time, count will be 1, open database then.
        if (openCount.incrementAndGet() == 1) {
            // counter值等于1的话，则开启数据库
            database = dbHelper.getWritableDatabase();
        }

        // Later callers (count 2, 3, ...) reuse the handle opened by the first caller; both this
        // method and closeDatabase are synchronized, so the count and the handle change together.
        return database;
    }


    public synchronized void init(Context context) {
        // The application context is used so the helper keeps no reference to the possibly
        // shorter-lived context passed in.
        dbHelper = new CacheDatabaseHelper(context.getApplicationContext());
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, 9));
        handlerThread.start();
        // The handler is bound to the new thread's looper, so every posted write runs on that
        // single thread in the order it was posted.
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Runs on the calling thread, not the handler thread, but shares the reference count with
     * pending writes, so a write finishing during the query does not close the handle being read.
     */
    public List<AdRequestInfo> queryAll () {
        List<AdRequestInfo> requestInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // If acquireDatabase returns null, queryCursor throws inside this try, the exception
            // is logged, and an empty list is returned.
            cursor = queryCursor(acquireDatabase());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(XorStringDecoder.decode(new byte[]{}, 15)));
                    // A negative stored retry count is replaced by 5, then every value is raised
                    // by one for this load: -1 becomes 6, 0 becomes 1, 2 becomes 3.
                    retryCount = retryCount < 0 ? 5 : retryCount;
                    retryCount ++;
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 126)));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(XorStringDecoder.decode(new byte[]{}, 156)));
                    String content = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 142)));
                    long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 114)));
                    int errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 62)));
                    String appId = cursor.getString(cursor.getColumnIndexOrThrow(XorStringDecoder.decode(new byte[]{}, 100)));
                    String adId = cursor.getString(cursor.getColumnIndexOrThrow(XorStringDecoder.decode(new byte[]{}, 195)));
                    String sourceId = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 68)));
                    int sourceType = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 13)));
                    int priority = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 44)));

                    AdRequestInfo adRequestInfo = new AdRequestInfo(content, url, createTime, priority, errorCode, id);
                    adRequestInfo.setAppId(appId);
                    adRequestInfo.setAdId(adId);
                    adRequestInfo.setSourceId(sourceId);
                    adRequestInfo.setSourceType(sourceType);
                    adRequestInfo.setRetryCount(retryCount);
                    requestInfoList.add(adRequestInfo);
                }
            } else {
                LogUtil.error(XorStringDecoder.decode(new byte[]{}, 22), XorStringDecoder.decode(new byte[]{}, 117));
            }
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, 245), XorStringDecoder.decode(new byte[]{}, 222), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtil.error(StringDecoder.decode(new byte[]{}, 27), XorStringDecoder.decode(new byte[]{}, 160), e);
                }
            }
            // Released in finally so the reference count drops even when reading a column throws.
            closeDatabase();
        }
        LogUtil.debug(StringDecoder.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 193) + requestInfoList.size());
        return requestInfoList;
    }
    public void insert(final AdRequestInfo info) {
        if (handler == null) return;
        // The null check on info happens inside the task, so a null info still queues a task that
        // only logs before returning.
        handler.post(new TaskUtils.SafeRunnable() {
            @Override
            public void safelyRun() {
                LogUtil.info(StringDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 121) + System.currentTimeMillis());
                if (info == null) {
                    return;
                }
                try {
                    LogUtil.info(XorStringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 123) + info.getContent()
                            + StringDecoder.decode(new byte[]{}, 102) + info.getUrl()
                            + XorStringDecoder.decode(new byte[]{}, 170) + info.getSourceId());
                    SQLiteDatabase database = acquireDatabase();
                    // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
                    long rowId = database.insert(XorStringDecoder.decode(new byte[]{}, 147), null, buildValues(info));
                    // The row id is stored through setExpireTime, and update and delete append
                    // getExpireTime to their where clause. Both must therefore run after this
                    // insert, which the single handler thread ensures when they are posted after
                    // it.
                    info.setExpireTime(rowId);
                    LogUtil.info(StringDecoder.decode(new byte[]{}, 155), XorStringDecoder.decode(new byte[]{}, 118) + System.currentTimeMillis());
                } catch (Exception e) {
                    LogUtil.error(XorStringDecoder.decode(new byte[]{}, 100), XorStringDecoder.decode(new byte[]{}, 212) + e);
                } finally {
                    // Runs even when insert throws, so each task's acquire is matched by exactly
                    // one release.
                    closeDatabase();
                }
            }
        });
    }

    public void update(final AdRequestInfo info) {
        if (handler == null) return;
        handler.post(new TaskUtils.SafeRunnable() {
            @Override
            public void safelyRun() {
                if (info == null) {
                    return;
                }
                try {
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 146) + info.getContent()
                            + StringDecoder.decode(new byte[]{}, 227) + info.getUrl()
                            + StringDecoder.decode(new byte[]{}, 84) + info.getExpireTime()
                            + StringDecoder.decode(new byte[]{}, 193) + info.getErrorCode());
                    SQLiteDatabase database = acquireDatabase();
                    // Don't update create time
                    ContentValues values = new ContentValues();
                    // Only this one column is written; the other columns, create time included,
                    // keep their stored values.
                    values.put(StringDecoder.decode(new byte[]{}, 56), info.getErrorCode());
                    // The row id saved by insert is appended directly to the clause text, and no
                    // selection arguments are passed.
                    String whereClause = XorStringDecoder.decode(new byte[]{}, 181) + info.getExpireTime();
                    int count = database.update(StringDecoder.decode(new byte[]{}, 138), values, whereClause, null);
                    // count > 0 logs whether any row matched that id.
                    LogUtil.debug(XorStringDecoder.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 203) + info.getExpireTime()
                            + StringDecoder.decode(new byte[]{}, 12) + (count > 0));
                } catch (Exception e) {
                    LogUtil.error(XorStringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 242) + e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    public void delete(final AdRequestInfo info) {
        if (handler == null) return;
        handler.post(new TaskUtils.SafeRunnable() {
            @Override
            public void safelyRun() {
                if (info == null) {
                    return;
                }
                try {
                    LogUtil.debug(XorStringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 186) + info.getContent()
                            + StringDecoder.decode(new byte[]{}, 240) + info.getUrl()
                            + StringDecoder.decode(new byte[]{}, 41) + info.getExpireTime()
                            + StringDecoder.decode(new byte[]{}, 187) + info.getErrorCode());
                    SQLiteDatabase database = acquireDatabase();
                    ContentValues values = new ContentValues();
                    values.put(StringDecoder.decode(new byte[]{}, 222), 2);
                    String whereClause = StringDecoder.decode(new byte[]{}, 109) + info.getExpireTime();
                    // Removes the row whose id matches the value saved by insert; when no row
                    // matches, count is 0 and this is only logged.
                    int count = database.delete(StringDecoder.decode(new byte[]{}, 166), whereClause, null);
                    LogUtil.debug(XorStringDecoder.decode(new byte[]{}, 55), XorStringDecoder.decode(new byte[]{}, 233) + info.getExpireTime()
                            + XorStringDecoder.decode(new byte[]{}, 114) + (count > 0));
                } catch (Exception e) {
                    LogUtil.error(XorStringDecoder.decode(new byte[]{}, 92), XorStringDecoder.decode(new byte[]{}, 4) + e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    /**
     * 构建AdRequestInfo 的ContentValues实体
     */
    private ContentValues buildValues (AdRequestInfo info) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(new byte[]{}, 250), info.getContent());
        values.put(StringDecoder.decode(new byte[]{}, 231), info.getPriority());
        values.put(XorStringDecoder.decode(new byte[]{}, 149), info.getCreateTime());
        values.put(XorStringDecoder.decode(new byte[]{}, 143), info.getErrorCode());
        values.put(XorStringDecoder.decode(new byte[]{}, 97), info.getUrl());
        values.put(XorStringDecoder.decode(new byte[]{}, 32), info.getAppId());
        values.put(XorStringDecoder.decode(new byte[]{}, 82), info.getAdId());
        values.put(StringDecoder.decode(new byte[]{}, 168), info.getSourceType());
        values.put(StringDecoder.decode(new byte[]{}, 177), info.getRetryCount());
        // An empty or null source id is left out of the values entirely, so that column is not
        // written for the row rather than written as an empty string.
        if (!TextUtils.isEmpty(info.getSourceId())) {
            values.put(StringDecoder.decode(new byte[]{}, 71), info.getSourceId());
        }
        return values;
    }

    private Cursor queryCursor(SQLiteDatabase database) {
        // The selection is three fixed pieces joined with no arguments. The null projection
        // returns all columns and no order is given, so queryAll gets rows in whatever order
        // SQLite returns them.
        String selection = new StringBuffer()
                .append(XorStringDecoder.decode(new byte[]{}, 53))
                .append(XorStringDecoder.decode(new byte[]{}, 203))
                .append(StringDecoder.decode(new byte[]{}, 57))
                .toString();

        return database.query(StringDecoder.decode(new byte[]{}, 97),
                null,
                selection,
                null,
                null,
                null,
                null);
    }

    private synchronized void closeDatabase() {
        if (dbHelper == null) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 152));
            return;
        }
        // No open handle means nothing to release, so the count is left unchanged.
        if (database == null) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 31));
            return;
        }

        try {
            // Only the release that brings the count to 0 closes the handle; for example, with a
            // query and a write both holding it (count 2), the first release leaves it open at 1.
            if (openCount.decrementAndGet() == 0) {
                // 当counter值为0的话，才能关闭
                database.close(); // Close database

                // Clearing the field makes the next acquire, which raises the count back to 1,
                // open a fresh handle through the helper.
                database = null;
            }
        } catch (Exception e) {

        }
    }
}
