/*
 * Buffers event records in two SQLite stores and sends them as gzipped JSON batches over HTTP,
 * writing records back when a send fails. enqueueEvent posts one event at once and falls back to
 * the dbHelper store. uploadCachedRecords drains the cacheHelper store. startUpload drains the
 * dbHelper store, guarded by the uploading flag and the checks in canUpload, and passes a
 * successful response to saveConfig. Each drain reads a batch, deletes those rows by id and only
 * then posts, so its failure paths re-insert the rows through insertAll or saveFailedRecords. init
 * must run first, because both drains open their helper outside any try block.
 */
package app.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics.tracking.AnalyticsManager;
import app.analytics.tracking.PayloadBuilder;
import app.asset.loader.KeyValueStore;
import app.asset.loader.LoaderKeys;
import app.asset.loader.Logger;
import app.asset.loader.TimeUtils;
import app.bootstrap2.SdkBridge;
import app.cache.DeviceInfo;
import app.cache.net.HttpClient;
import app.cache.net.SettingsStore;
import app.cache.net.ThreadPoolManager;
import app.cache.timer.SessionTimer;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.net.http.HttpClientManager;
import app.net.http.HttpResponse;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCache {

    /**
     * Shared instance, created on the first getInstance call; the worker Runnables reach the
     * object through getInstance or the enclosing instance.
     */
    public static EventCache instance = null;
    /**
     * Helper for the store drained by startUpload, written by insertEntry and saveFailedRecords
     * and pruned by removeSentRecords; failed single events from enqueueEvent also land here.
     */
    public StorageDbHelper dbHelper;
    /**
     * Helper for the store drained by uploadCachedRecords, written by insertRecord and insertAll
     * and pruned by deleteIds.
     */
    public AppDbHelper cacheHelper;
    /**
     * Set to 1 by startUpload while its batch is in flight and back to 0 when that batch finishes;
     * canUpload reads it to refuse a second concurrent batch.
     */
    public int uploading = 0;

    public static EventCache getInstance() {
        if (instance == null) {
            instance = new EventCache();
        }
        return instance;
    }

    /**
     * Creates each helper only while it is still null, so repeated calls keep the existing
     * databases; both are opened at schema version 1 with names from decoded constants.
     */
    public void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new StorageDbHelper(context,StringDecoder.decrypt2(new byte[]{},184), null, 1);
        }
        if (cacheHelper == null) {
            cacheHelper = new AppDbHelper(context,XorStringDecoder.decodeXor(new byte[]{},126), null, 1);
        }
    }

    /**
     * Runs on the shared pool. It builds a base payload, adds the device value, the language, the
     * current time and one constant field, then appends the caller's map as a single element of
     * the payload's record array and posts it.
     */
    public void enqueueEvent(final String eventName, final Map<String, Object> map) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload from buildPayload must already hold the array read below;
                    // getJSONArray throws if it is missing, and the catch then drops the event
                    // without storing it.
                    JSONObject payload = PayloadBuilder.getInstance().buildPayload();
                    payload.put(XorStringDecoder.decodeXor(new byte[]{}, 119), DeviceInfo.getInstance().getCachedValue());
                    payload.put(XorStringDecoder.decodeXor(new byte[]{}, 143), DeviceInfo.getInstance().getLanguage());
                    payload.put(XorStringDecoder.decodeXor(new byte[]{}, 85), TimeUtils.getInstance().getCurrentDate().getTime());
                    payload.put(StringDecoder.decrypt2(new byte[]{}, 10), XorStringDecoder.decodeXor(new byte[]{}, 206));
                    // The caller's map is modified, so an immutable map throws here and the event
                    // is lost in the catch. The stored copy made on failure includes this event
                    // name.
                    map.put(StringDecoder.decrypt2(new byte[]{}, 65), eventName);
                    JSONArray records = payload.getJSONArray(StringDecoder.decrypt2(new byte[]{}, 171));
                    records.put(new JSONObject(map));
                    String jsonString = payload.toString();
                    Logger.debug(StringDecoder.decrypt2(new byte[]{}, 6), XorStringDecoder.decodeXor(new byte[]{}, 184) + jsonString);
                    // The body is sent as gzip bytes, not as the JSON text that is logged.
                    byte[] compressed = SettingsStore.getInstance().gzip(jsonString);
                    // The value returned by getAppKey is used as the target URL for the post.
                    String hostUrl = SettingsStore.getInstance().getAppKey();
                    HttpResponse httpResponse = HttpClientManager.getInstance().postBytes(hostUrl, compressed);
                    String responseBody = httpResponse.getBody();
                    Logger.debug(StringDecoder.decrypt2(new byte[]{}, 89), StringDecoder.decrypt2(new byte[]{}, 233) + hostUrl + StringDecoder.decrypt2(new byte[]{}, 15) + responseBody);
                    // The HTTP status is turned into text before comparison, for example code 200
                    // becomes "200", and matched against a decoded constant.
                    if (StringDecoder.decrypt2(new byte[]{}, 249).equals("" + httpResponse.getCode())) {
                        // A response body that is not JSON throws here and goes to the catch, so
                        // that event is neither confirmed nor stored.
                        JSONObject json = new JSONObject(responseBody);
                        int serverCode = json.optInt(XorStringDecoder.decodeXor(new byte[]{}, 94));
                        String message = json.optString(StringDecoder.decrypt2(new byte[]{}, 249));
                        // Only a code of 200 inside the response body counts as delivered. Any
                        // other body code stores the event in the dbHelper store, where
                        // startUpload retries it later.
                        if (serverCode == 200) {
                            Logger.debug(StringDecoder.decrypt2(new byte[]{}, 11), StringDecoder.decrypt2(new byte[]{}, 161) + serverCode + XorStringDecoder.decodeXor(new byte[]{}, 41) + message);
                        } else {
                            EventCache.getInstance().insertEntry(eventName, new JSONObject(map).toString());
                            Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 245), XorStringDecoder.decodeXor(new byte[]{}, 15) + serverCode + StringDecoder.decrypt2(new byte[]{}, 37) + message);
                        }
                    } else {
                        // A non-matching HTTP status also stores the event for a later retry.
                        EventCache.getInstance().insertEntry(eventName, new JSONObject(map).toString());
                        Logger.debug(StringDecoder.decrypt2(new byte[]{}, 176), StringDecoder.decrypt2(new byte[]{}, 165));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 220), StringDecoder.decrypt2(new byte[]{}, 72) + t);
                }
            }
        });
    }

    /**
     * Drains the cacheHelper store on the pool. It reads rows through a query built from
     * getTimeoutSeconds, deletes them, posts them as one payload and re-inserts them if delivery
     * fails.
     */
    public void uploadCachedRecords() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                StringBuffer sentIds = new StringBuffer();
                JSONArray recordsArray = null;
                // The query is a decoded prefix followed by the getTimeoutSeconds value. It runs
                // before the try block, so a failure here, including a null cacheHelper, escapes
                // the Runnable without reaching the catch.
                cursor = cacheHelper.getWritableDatabase().rawQuery(
                        XorStringDecoder.decodeXor(new byte[]{}, 182) + SettingsStore.getInstance().getTimeoutSeconds(), null);
                try {
                    int cursorCount = cursor.getCount();
                    // With no rows, nothing is sent; the finally block still closes the cursor.
                    if (cursorCount == 0) {
                        Logger.debug(StringDecoder.decrypt2(new byte[]{}, 124), StringDecoder.decrypt2(new byte[]{}, 56));
                        return;
                    }
                    JSONObject payload = PayloadBuilder.getInstance().buildPayload();
                    payload.put(XorStringDecoder.decodeXor(new byte[]{}, 54), DeviceInfo.getInstance().getCachedValue());
                    payload.put(StringDecoder.decrypt2(new byte[]{}, 110), DeviceInfo.getInstance().getLanguage());
                    payload.put(XorStringDecoder.decodeXor(new byte[]{}, 230), TimeUtils.getInstance().getCurrentDate().getTime());
                    // The row count goes into the payload beside the records themselves.
                    payload.put(StringDecoder.decrypt2(new byte[]{}, 116), cursorCount);
                    recordsArray = payload.getJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 182));
                    // Each row supplies an integer id and a JSON text. parseRecord normalizes the
                    // JSON, and the id is joined to the others with a decoded separator.
                    while (cursor.moveToNext()) {
                        int recordId = cursor.getInt(cursor.getColumnIndex(XorStringDecoder.decodeXor(new byte[]{}, 188)));
                        String eventJson = cursor.getString(cursor.getColumnIndex(StringDecoder.decrypt2(new byte[]{}, 209)));
                        recordsArray.put(parseRecord(eventJson));
                        sentIds.append(recordId + XorStringDecoder.decodeXor(new byte[]{}, 1));
                    }
                    // The cursor is closed and set to null before any network work. The catch
                    // relies on the null value to tell that the rows were already read and
                    // deleted.
                    cursor.close();
                    cursor = null;
                    // Removes the trailing separator: with separator s, ids 3, 7 and 9 build
                    // 3s7s9s, which is trimmed to 3s7s9.
                    if (sentIds.length() > 0) {
                        sentIds.deleteCharAt(sentIds.length() - 1);
                    }
                    // The rows are deleted before the post, so until the post succeeds the batch
                    // exists only in recordsArray.
                    deleteIds(sentIds.toString());
                    String jsonStr = payload.toString();
                    Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 28), XorStringDecoder.decodeXor(new byte[]{}, 181) + jsonStr);
                    byte[] gzipData = SettingsStore.getInstance().gzip(jsonStr);
                    String url = SettingsStore.getInstance().getAppKey();
                    HttpResponse resp = HttpClientManager.getInstance().postBytes(url, gzipData);
                    String responseBody = resp.getBody();
                    Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 120), StringDecoder.decrypt2(new byte[]{}, 5) + url + XorStringDecoder.decodeXor(new byte[]{}, 31) + responseBody);
                    // The HTTP status check matches the one in enqueueEvent: the code is compared
                    // as text.
                    if (XorStringDecoder.decodeXor(new byte[]{}, 208).equals("" + resp.getCode())) {
                        JSONObject json = new JSONObject(responseBody);
                        int code = json.optInt(StringDecoder.decrypt2(new byte[]{}, 64));
                        String msg = json.optString(StringDecoder.decrypt2(new byte[]{}, 117));
                        if (code == 200) {
                            Logger.debug(StringDecoder.decrypt2(new byte[]{}, 251), StringDecoder.decrypt2(new byte[]{}, 24) + code + StringDecoder.decrypt2(new byte[]{}, 224) + msg);
                        } else {
                            // A body code other than 200 writes the whole batch back into the
                            // cacheHelper store.
                            insertAll(recordsArray);
                        }
                    } else {
                        insertAll(recordsArray);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.error(XorStringDecoder.decodeXor(new byte[]{}, 45), XorStringDecoder.decodeXor(new byte[]{}, 210) + t);
                    // the records were read and removed before the upload failed: store them again
                    if (cursor == null && recordsArray != null) insertAll(recordsArray);
                } finally {
                    // The cursor is still open here only when the exception came before the rows
                    // were read.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        });
    }

    /**
     * Synchronized, so the canUpload check and setting the flag cannot interleave between two
     * callers. A true result from canUpload means skip this round.
     */
    public synchronized void startUpload() {
        if (canUpload()) {
            return;
        }
        // The flag is set before the task is queued. Each exit inside the task's try block puts it
        // back to 0: an empty store, a 200 body code, sendBatch, or the catch.
        uploading = 1;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                StringBuffer deleteIds = new StringBuffer();
                JSONArray filesArray = null;
                // The same query pattern as uploadCachedRecords, run against the dbHelper store
                // and before the try block.
                cursor = dbHelper.getWritableDatabase().rawQuery(
                        StringDecoder.decrypt2(new byte[]{}, 55) + SettingsStore.getInstance().getTimeoutSeconds(), null);
                try {
                    int cursorCount = cursor.getCount();
                    if (cursorCount == 0) {
                        uploading = 0;
                        Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 161), StringDecoder.decrypt2(new byte[]{}, 223));
                        return;
                    }
                    JSONObject payload = PayloadBuilder.getInstance().buildPayload();
                    payload.put(StringDecoder.decrypt2(new byte[]{}, 212), DeviceInfo.getInstance().getCachedValue());
                    payload.put(StringDecoder.decrypt2(new byte[]{}, 190), DeviceInfo.getInstance().getLanguage());
                    payload.put(StringDecoder.decrypt2(new byte[]{}, 19), TimeUtils.getInstance().getCurrentDate().getTime());
                    payload.put(XorStringDecoder.decodeXor(new byte[]{}, 158), cursorCount);
                    filesArray = payload.getJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 65));
                    while (cursor.moveToNext()) {
                        int recordId = cursor.getInt(cursor.getColumnIndex(StringDecoder.decrypt2(new byte[]{}, 216)));
                        String eventJson = cursor.getString(cursor.getColumnIndex(StringDecoder.decrypt2(new byte[]{}, 133)));
                        filesArray.put(parseRecord(eventJson));
                        deleteIds.append(recordId + XorStringDecoder.decodeXor(new byte[]{}, 177));
                    }
                    // Closing and nulling the cursor here marks, for the catch, that the batch has
                    // been removed from the store.
                    cursor.close();
                    cursor = null;
                    if (deleteIds.length() > 0) {
                        deleteIds.deleteCharAt(deleteIds.length() - 1);
                    }
                    // The sent rows are removed before posting. Re-insertion on failure happens in
                    // sendBatch or in the catch below.
                    removeSentRecords(deleteIds.toString());
                    String jsonStr = payload.toString();
                    Logger.debug(StringDecoder.decrypt2(new byte[]{}, 118), XorStringDecoder.decodeXor(new byte[]{}, 93) + jsonStr);
                    byte[] gzipData = SettingsStore.getInstance().gzip(jsonStr);
                    String url = SettingsStore.getInstance().getAppKey();
                    HttpResponse resp = HttpClientManager.getInstance().postBytes(url, gzipData);
                    String responseBody = resp.getBody();
                    Logger.debug(XorStringDecoder.decodeXor(new byte[]{}, 138), StringDecoder.decrypt2(new byte[]{}, 125) + url + StringDecoder.decrypt2(new byte[]{}, 36) + responseBody);
                    if (StringDecoder.decrypt2(new byte[]{}, 204).equals("" + resp.getCode())) {
                        JSONObject json = new JSONObject(responseBody);
                        int code = json.optInt(XorStringDecoder.decodeXor(new byte[]{}, 195));
                        String msg = json.optString(XorStringDecoder.decodeXor(new byte[]{}, 114));
                        if (code == 200) {
                            // Only a confirmed batch reaches saveConfig; the flag is cleared after
                            // saveConfig returns, and if saveConfig throws, the catch clears it.
                            saveConfig(json);
                            uploading = 0;
                            Logger.debug(StringDecoder.decrypt2(new byte[]{}, 6), StringDecoder.decrypt2(new byte[]{}, 210) + code + StringDecoder.decrypt2(new byte[]{}, 198) + msg);
                        } else {
                            // A body code other than 200 sends the same gzip bytes again through
                            // sendBatch, which stores the batch if that send fails too.
                            sendBatch(gzipData, filesArray);
                        }
                    } else {
                        // A non-matching HTTP status also goes to sendBatch for a second attempt.
                        sendBatch(gzipData, filesArray);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    uploading = 0;
                    Logger.error(StringDecoder.decrypt2(new byte[]{}, 138), StringDecoder.decrypt2(new byte[]{}, 196) + t);
                    // the batch was read and removed before the upload failed: store it again
                    if (cursor == null && filesArray != null) saveFailedRecords(filesArray);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        });
    }

    /**
     * Second delivery path: posts the already compressed bytes to the getHostUrl target through
     * HttpClient. An HTTP 200 ends the batch; any other status, or an exception, writes fileArray
     * back to the dbHelper store. The uploading flag is cleared on every path.
     */
    public void sendBatch(byte[] payload, final JSONArray fileArray) {
        try {
            String endpoint = SettingsStore.getInstance().getHostUrl();
            Response serverResp = HttpClient.getInstance().post(endpoint, payload);
            int statusCode = serverResp.code();
            if (statusCode == 200) {
                uploading = 0;
                Logger.debug(StringDecoder.decrypt2(new byte[]{},190), XorStringDecoder.decodeXor(new byte[]{},19));
            } else {
                Logger.debug(XorStringDecoder.decodeXor(new byte[]{},4), StringDecoder.decrypt2(new byte[]{},105) + statusCode + XorStringDecoder.decodeXor(new byte[]{},102) + serverResp.message());
                uploading = 0;
                saveFailedRecords(fileArray);
            }
        } catch (Throwable err) {
            uploading = 0;
            err.printStackTrace();
            Logger.debug(StringDecoder.decrypt2(new byte[]{},136), XorStringDecoder.decodeXor(new byte[]{},254) + err);
            saveFailedRecords(fileArray);
        }
    }

    // Converts a boot-relative timestamp into wall-clock time and strips internal fields.
    public JSONObject parseRecord(String eventJson) {
        // Stays null when eventJson is not valid JSON, because the constructor throws before the
        // assignment. If a later step throws, the partly changed object is returned.
        JSONObject eventRecord = null;
        try {
            eventRecord = new JSONObject(eventJson);
            // optInt yields 0 both when this field is absent and when it is 0; either case takes
            // the timestamp to be measured from boot, in elapsedRealtime terms.
            int boot = eventRecord.optInt(XorStringDecoder.decodeXor(new byte[]{},99));
            if (boot == 0) {
                long ts = eventRecord.optLong(StringDecoder.decrypt2(new byte[]{},117), 0);
                long nowElapsed = SystemClock.elapsedRealtime();
                // Only values with 0 < ts < now are corrected. Example: elapsed time now is 50,000
                // and ts is 20,000, so diff is 30,000; a current date of 1,000,000 gives 970,000,
                // written under a decoded key.
                if (ts > 0 && ts < nowElapsed) {
                    long diff = nowElapsed - ts;
                    long fixedTs = TimeUtils.getInstance().getCurrentDate().getTime() - diff;
                    eventRecord.put(StringDecoder.decrypt2(new byte[]{},230), fixedTs);
                }
            }
            // Two fields are removed from every parsed record, whether or not its time was
            // corrected.
            eventRecord.remove(XorStringDecoder.decodeXor(new byte[]{},51));
            eventRecord.remove(XorStringDecoder.decodeXor(new byte[]{},33));
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(XorStringDecoder.decodeXor(new byte[]{},41), StringDecoder.decrypt2(new byte[]{},206) + t);
        }
        return eventRecord;
    }

    /**
     * Runs a decoded query on the dbHelper store and returns the first column of the first row.
     * Any error, including a null dbHelper, returns -1.
     */
    public synchronized int countRecords() {
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = StringDecoder.decrypt2(new byte[]{},76);
            c = db.rawQuery(sql, null);
            // The result of moveToFirst is ignored. An empty result makes getInt throw, so the
            // method returns -1.
            c.moveToFirst();
            int total = c.getInt(0);
            return total;
        } catch (Throwable t) {
            Logger.error(XorStringDecoder.decodeXor(new byte[]{},99), StringDecoder.decrypt2(new byte[]{},42) + t.getMessage());
            return -1;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
    }

    // Returns true when an upload should be skipped for now.
    public boolean canUpload() {
        // The checks run in order. The first one that matches logs a message and returns true,
        // meaning skip.
        if (uploading == 1) {
            Logger.debug(StringDecoder.decrypt2(new byte[]{},207), StringDecoder.decrypt2(new byte[]{},133));
            return true;
        }
        // The network check uses the context held by AnalyticsManager, not a context passed in
        // here.
        if (!SettingsStore.getInstance().isNetworkAvailable(AnalyticsManager.getInstance().context)) {
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},234), XorStringDecoder.decodeXor(new byte[]{},70));
            return true;
        }
        // An unsynced clock starts syncTime and skips this round. A later call goes on only if
        // synced has been set by then.
        if (!TimeUtils.getInstance().synced) {
            TimeUtils.getInstance().syncTime();
            Logger.debug(StringDecoder.decrypt2(new byte[]{},170), XorStringDecoder.decodeXor(new byte[]{},93));
            return true;
        }
        long now = System.currentTimeMillis();
        long lastSession = SessionTimer.getInstance().lastAccessTime;
        // No recorded session, with either the language or the cached device value empty, blocks
        // the upload.
        if (lastSession == 0 && (TextUtils.isEmpty(DeviceInfo.getInstance().getLanguage()) || TextUtils.isEmpty(DeviceInfo.getInstance().getCachedValue()))) {
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},255), XorStringDecoder.decodeXor(new byte[]{},143) + lastSession + StringDecoder.decrypt2(new byte[]{},92));
            return true;
        }
        // Within 60,000 ms of the last access, missing device data also blocks it. Example:
        // lastSession 100,000 and now 150,000 give 50,000, which is at most 60,000. When
        // lastSession is 0 the difference is huge, which is why the check above covers that case.
        if ((now - lastSession) <= 60000 && (TextUtils.isEmpty(DeviceInfo.getInstance().getLanguage()) || TextUtils.isEmpty(DeviceInfo.getInstance().getCachedValue()))) {
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},94), XorStringDecoder.decodeXor(new byte[]{},178));
            return true;
        }
        // A null dbHelper is checked last, after the network and clock checks have run.
        if (dbHelper == null) {
            Logger.debug(StringDecoder.decrypt2(new byte[]{},107), XorStringDecoder.decodeXor(new byte[]{},202));
            return true;
        }
        return false;
    }

    /**
     * Called only after a batch from startUpload is confirmed. For each of three keys, the
     * response value is stored only while the stored value is empty, so the first non-empty value
     * is kept and is never overwritten here.
     */
    public void saveConfig(JSONObject responseJson) {
        Logger.debug(XorStringDecoder.decodeXor(new byte[]{},248), StringDecoder.decrypt2(new byte[]{},129));
        String firstKey = LoaderKeys.KEY_FIRST;
        if (TextUtils.isEmpty(KeyValueStore.getString(firstKey, ""))) {
            String firstVal = responseJson.optString(XorStringDecoder.decodeXor(new byte[]{},176));
            if (!TextUtils.isEmpty(firstVal)) {
                KeyValueStore.putString(firstKey, firstVal);
                Logger.debug(XorStringDecoder.decodeXor(new byte[]{},122), StringDecoder.decrypt2(new byte[]{},196) + firstVal);
            }
        }
        String secKey = LoaderKeys.KEY_SECOND;
        if (TextUtils.isEmpty(KeyValueStore.getString(secKey, ""))) {
            String secVal = responseJson.optString(StringDecoder.decrypt2(new byte[]{},219));
            if (!TextUtils.isEmpty(secVal)) {
                KeyValueStore.putString(secKey, secVal);
                Logger.debug(StringDecoder.decrypt2(new byte[]{},173), StringDecoder.decrypt2(new byte[]{},244) + secVal);
            }
        }
        String thirdKey = LoaderKeys.KEY_THIRD;
        if (TextUtils.isEmpty(KeyValueStore.getString(thirdKey, ""))) {
            String thirdVal = responseJson.optString(XorStringDecoder.decodeXor(new byte[]{},98));
            if (!TextUtils.isEmpty(thirdVal)) {
                KeyValueStore.putString(thirdKey, thirdVal);
                Logger.debug(StringDecoder.decrypt2(new byte[]{},222), XorStringDecoder.decodeXor(new byte[]{},20) + thirdVal);
            }
        }
        // When the counter is 0 and both response fields are non-empty, the method writes an int
        // and a boolean under decoded keys and passes the pair to SdkBridge.saveAndReport. Either
        // field being empty skips all three steps.
        if (SettingsStore.getInstance().getCounter() == 0) {
            String key = responseJson.optString(StringDecoder.decrypt2(new byte[]{},70));
            String val = responseJson.optString(XorStringDecoder.decodeXor(new byte[]{},36));
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                KeyValueStore.putInt(XorStringDecoder.decodeXor(new byte[]{},249), 1);
                SdkBridge.getSharedInstance().saveAndReport(key,val,0);
                KeyValueStore.putBoolean(XorStringDecoder.decodeXor(new byte[]{},164), true);
                Logger.debug(XorStringDecoder.decodeXor(new byte[]{},40), StringDecoder.decrypt2(new byte[]{},77) + val + StringDecoder.decrypt2(new byte[]{},224) + key);
            }
        }
    }

    /**
     * Writes one row into the cacheHelper store with eventName and record as bind arguments to a
     * decoded statement. A null helper logs and drops the record, and SQL errors are logged and
     * swallowed.
     */
    public void insertRecord(String eventName, String record) {
        Logger.debug(XorStringDecoder.decodeXor(new byte[]{},8), XorStringDecoder.decodeXor(new byte[]{},36) + eventName);
        if (cacheHelper == null) {
            Logger.debug(StringDecoder.decrypt2(new byte[]{},104), StringDecoder.decrypt2(new byte[]{},212));
            return;
        }
        try {
            cacheHelper.getWritableDatabase().execSQL(StringDecoder.decrypt2(new byte[]{},162), new String[]{eventName, record});
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(XorStringDecoder.decodeXor(new byte[]{},68), t.getMessage());
        }
    }

    /**
     * Re-stores each element under one constant event name, not its original name. An element that
     * is not a JSON object, such as a null from parseRecord, throws and stops the loop; the
     * elements stored before it stay stored.
     */
    public final void insertAll(final JSONArray eventsArray) {
        Logger.debug(StringDecoder.decrypt2(new byte[]{},32), XorStringDecoder.decodeXor(new byte[]{},93));
        try {
            for (int i = 0; i < eventsArray.length(); i++) {
                JSONObject obj = eventsArray.getJSONObject(i);
                insertRecord(StringDecoder.decrypt2(new byte[]{},209), obj.toString());
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},36), StringDecoder.decrypt2(new byte[]{},151) + th);
        }
    }

    /**
     * Deletes rows from the cacheHelper store. The id list is concatenated between a decoded
     * prefix and suffix, so it must be the separator-joined integer ids built in
     * uploadCachedRecords.
     */
    public final void deleteIds(String ids) {
        if (cacheHelper == null) {
            Logger.debug(StringDecoder.decrypt2(new byte[]{},134), XorStringDecoder.decodeXor(new byte[]{},108));
            return;
        }
        try {
            cacheHelper.getWritableDatabase().execSQL(StringDecoder.decrypt2(new byte[]{},24) + ids + StringDecoder.decrypt2(new byte[]{},121));
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},150), StringDecoder.decrypt2(new byte[]{},194) + ids + StringDecoder.decrypt2(new byte[]{},55));
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(StringDecoder.decrypt2(new byte[]{},187), t.getMessage());
        }
    }

    /**
     * Counterpart of insertAll for the dbHelper store. It goes through insertEntry, with the same
     * constant-name and stop-on-bad-element behavior.
     */
    public void saveFailedRecords(JSONArray eventsArray) {
        Logger.debug(XorStringDecoder.decodeXor(new byte[]{},168), StringDecoder.decrypt2(new byte[]{},174));
        try {
            for (int i = 0; i < eventsArray.length(); i++) {
                JSONObject obj = eventsArray.getJSONObject(i);
                insertEntry(XorStringDecoder.decodeXor(new byte[]{},78), obj.toString());
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},188), StringDecoder.decrypt2(new byte[]{},28) + th);
        }
    }

    /**
     * Writes one row into the dbHelper store with bind arguments. A null helper or an SQL error
     * drops the record after logging.
     */
    public void insertEntry(String eventName, String record) {
        Logger.debug(XorStringDecoder.decodeXor(new byte[]{},169), XorStringDecoder.decodeXor(new byte[]{},107) + eventName);
        if (dbHelper == null) {
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},74), XorStringDecoder.decodeXor(new byte[]{},184));
            return;
        }
        try {
            dbHelper.getWritableDatabase().execSQL(StringDecoder.decrypt2(new byte[]{},252), new String[]{eventName, record});
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(XorStringDecoder.decodeXor(new byte[]{},174), t.getMessage());
        }
    }

    /**
     * Deletes rows from the dbHelper store by concatenating the joined id list from startUpload
     * into the decoded statement.
     */
    public void removeSentRecords(String ids) {
        if (dbHelper == null) {
            Logger.debug(XorStringDecoder.decodeXor(new byte[]{},102), XorStringDecoder.decodeXor(new byte[]{},91));
            return;
        }
        try {
            dbHelper.getWritableDatabase().execSQL(XorStringDecoder.decodeXor(new byte[]{},32) + ids + XorStringDecoder.decodeXor(new byte[]{},72));
            Logger.debug(StringDecoder.decrypt2(new byte[]{},77), XorStringDecoder.decodeXor(new byte[]{},131) + ids + XorStringDecoder.decodeXor(new byte[]{},3));
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(XorStringDecoder.decodeXor(new byte[]{},125), t.getMessage());
        }
    }
}
