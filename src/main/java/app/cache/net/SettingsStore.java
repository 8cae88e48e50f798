/*
 * Keeps the pipeline's persistent state in KeyValueStore under fixed keys: a launch count, the
 * session start time, named counters, events queued before the pipeline starts, a parameter map
 * and a pending config map. URLs come from string resources resolved through SdkBridge's current
 * context. The two maps are public fields; loadParams and loadPendingConfig replace them from
 * storage, and each update writes the whole map back as JSON.
 */
package app.cache.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yh.qqkp2.jjdqq.vivo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.tracking.AnalyticsManager;
import app.asset.loader.KeyValueStore;
import app.asset.loader.TimeUtils;
import app.bootstrap2.SdkBridge;

/**
 * The event pipeline's settings and small state: the collection server's URLs (settings a1_collect_url /
 * a1_collect_backup_url), per-key counters, the session start, events tracked before init, and the parameters
 * added to every event.
 */
public class SettingsStore {
    private static final String KEY_START = "stats_start_time";
    private static final String KEY_LAUNCHES = "stats_launches";
    private static final String KEY_SESSIONS = "stats_sessions";
    private static final String KEY_PARAMS = "stats_params";
    private static final String KEY_PENDING = "stats_pending";
    /**
     * Prefix for named counters: for example, the key "ad" is stored as "stats_counter_ad".
     */
    private static final String KEY_COUNTER = "stats_counter_";
    private static final SettingsStore instance = new SettingsStore();

    public HashMap<String, Object> pendingConfig = new HashMap<>();
    public HashMap<String, Object> cachedParams = new HashMap<>();

    public static SettingsStore getInstance() {
        return instance;
    }

    /**
     * Resolved on each call through SdkBridge's top activity or application, so SdkBridge must be
     * attached or have an activity tracked.
     */
    private static String setting(int id) {
        return SdkBridge.getSharedInstance().getContext().getString(id);
    }

    /** The collection server's upload URL. */
    public String getAppKey() {
        return setting(R.string.a1_collect_url);
    }

    /** The collection server's URL for a batch the first upload could not hand over. */
    public String getHostUrl() {
        return setting(R.string.a1_collect_backup_url);
    }

    /** The most records one upload takes. */
    public int getTimeoutSeconds() {
        return 30;
    }

    /** Sessions started on this device (0 before the first). */
    public int getCounter() {
        return KeyValueStore.getInt(KEY_LAUNCHES, 0);
    }

    public int incrementCounter(String key, int step) {
        // A missing counter starts from 0. For example, a stored 4 with step 1 writes and returns
        // 5.
        int value = KeyValueStore.getInt(KEY_COUNTER + key, 0) + step;
        KeyValueStore.putInt(KEY_COUNTER + key, value);
        return value;
    }

    public void saveInt(String key, int value) {
        KeyValueStore.putInt(KEY_COUNTER + key, value);
    }

    public void recordStartTime() {
        KeyValueStore.putLong(KEY_START, TimeUtils.getInstance().getCurrentDate().getTime());
        // The launch count grows by one per call, for example from 0 to 1 at the first session.
        KeyValueStore.putInt(KEY_LAUNCHES, getCounter() + 1);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires an active connection: a network that exists but is not connected gives false.
        return info != null && info.isConnected();
    }

    public byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIP stream in try-with-resources writes its trailer; reading the bytes
        // before the close would give a truncated archive.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Time since the session started, for the session events. */
    public Map<String, Object> buildTimingParams(String eventName, int extra) {
        HashMap<String, Object> params = new HashMap<>();
        long start = KeyValueStore.getLong(KEY_START, 0L);
        long now = TimeUtils.getInstance().getCurrentDate().getTime();
        // Elapsed milliseconds plus extra. For example, start 1000, now 4000 and extra 5 give
        // 3005; with no recorded start, the result is extra alone.
        params.put("duration", (start > 0 ? now - start : 0) + extra);
        return params;
    }

    /** Keeps an event tracked before init; loadSessions tracks it again once the pipeline runs. */
    public synchronized void saveSession(String eventName, Map<String, Object> params) {
        // Appends to the JSON array stored under KEY_SESSIONS and rewrites the whole array each
        // time. The method is synchronized, so two saves cannot overwrite each other.
        JSONArray sessions = readArray(KEY_SESSIONS);
        JSONObject entry = new JSONObject();
        try {
            entry.put("event", eventName);
            entry.put("params", new JSONObject(params));
        } catch (JSONException e) {
            // An entry that cannot be turned into JSON is dropped, and nothing is stored.
            return;
        }
        sessions.put(entry);
        KeyValueStore.putString(KEY_SESSIONS, sessions.toString());
    }

    public void loadSessions() {
        JSONArray sessions;
        synchronized (this) {
            // Reading and removing under one lock gives each queued event to only one call, and
            // saves made during the replay start a new array.
            sessions = readArray(KEY_SESSIONS);
            KeyValueStore.remove(KEY_SESSIONS);
        }
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject entry = sessions.optJSONObject(i);
            if (entry != null) {
                AnalyticsManager.getInstance().trackEvent(entry.optString("event"), toMap(entry.optJSONObject("params")));
            }
        }
    }

    public void reportEvent(String key, HashMap<String, String> info) {
        // Each value is the parameter map written as a JSON string, so the stored parameters hold
        // JSON text inside JSON.
        cachedParams.put(key, new JSONObject(info).toString());
        KeyValueStore.putString(KEY_PARAMS, new JSONObject(cachedParams).toString());
    }

    public void loadParams() {
        // Replaces the whole in-memory map with what was stored; nested values come back as
        // strings, as reportEvent wrote them.
        cachedParams = toMap(readObject(KEY_PARAMS));
    }

    public void applyConfigJson(String json) {
        try {
            // Malformed JSON is printed and ignored, leaving the pending map as it was.
            updatePendingConfig(toMap(new JSONObject(json)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updatePendingConfig(Map<String, Object> params) {
        // Merges instead of replacing: later keys overwrite earlier ones, and the merged map is
        // saved in full.
        pendingConfig.putAll(params);
        KeyValueStore.putString(KEY_PENDING, new JSONObject(pendingConfig).toString());
    }

    public void loadPendingConfig() {
        pendingConfig = toMap(readObject(KEY_PENDING));
    }

    private static JSONArray readArray(String key) {
        try {
            // A missing key reads as an empty array, and corrupt stored text also gives an empty
            // array instead of an exception.
            return new JSONArray(KeyValueStore.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static JSONObject readObject(String key) {
        try {
            return new JSONObject(KeyValueStore.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        // A null object, which optJSONObject returns for a missing params field, gives an empty
        // map.
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
