/*
 * Collects app events, adds a shared set of fields to each, and passes them to a local event cache
 * that uploads them in batches. One lazily created instance holds the session timing fields and an
 * initialized flag. init runs a fixed chain of setup calls and sets the flag only if every step
 * succeeds. trackEvent runs under the instance lock: it checks the remote-config filters, trims
 * the name, adds timing and common fields, and then either stores the event with the settings
 * store (before init) or hands it to ConfigManager and then to the extra queue or the cache.
 * Create and pause hooks for IBase activities measure foreground time.
 */
package app.analytics.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.google.base.IBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.asset.loader.TimeUtils;
import app.cache.DeviceInfo;
import app.cache.db.EventCache;
import app.cache.net.SettingsStore;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public class AnalyticsManager {

    public Context context;

    /**
     * Zero means no timing interval is open. Create and resume set it only when it is zero, and
     * onActivityPaused resets it to zero.
     */
    public long sessionStartTime = 0L;

    public long lastResumeTime = 0L;

    public boolean initialized = false;

    public static AnalyticsManager instance;

    /**
     * Created on the first call and returned on every later call.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Only IBase activities start the timer, and a start time that is already set is kept.
     */
    public void onActivityCreated(Activity activity) {
        Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 56), StringDecoder.decrypt2(new byte[]{}, 149) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            if (this.sessionStartTime == 0)
                this.sessionStartTime = TimeUtils.getInstance().getCurrentDate().getTime();
        }
    }

    public void trackIndexedEvent(int pagekey, String pagetitle, String pagepath) {
        HashMap<String, Object> map = ConfigManager.getInstance().buildParams(pagekey, pagetitle, pagepath);
        trackEvent(XorStringDecoder.decodeXor(new byte[]{}, 97), map);
    }

    /**
     * Requests remote config and loads saved sessions. It does not call init, so the initialized
     * flag stays unchanged.
     */
    public void initWithApplication(Application application) {
        RemoteConfig.getInstance().requestConfig();
        SettingsStore.getInstance().loadSessions();
    }

    public void persistString(String data) {
        KeyValueStore.putString(StringDecoder.decrypt2(new byte[]{}, 5), data);
    }

    /**
     * A second call returns at once. If any step throws, the flag stays false, so a later call
     * runs the whole chain again and trackEvent keeps sending events to the settings store
     * meanwhile.
     */
    public void init(Context context) {
        if (this.initialized) {
            return;
        }
        Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 160), XorStringDecoder.decodeXor(new byte[]{}, 144));
        this.context = context;
        try {
            startSession();
            SettingsStore.getInstance().saveInt(StringDecoder.decrypt2(new byte[]{}, 49), 0);
            markFirstLaunch();
            TimeUtils.getInstance().syncTime();
            EventCache.getInstance().init(context);
            DeviceInfo.getInstance().collectDeviceInfo();
            ConfigManager.getInstance().loadFromPrefs();
            SessionTracker.getInstance().start();
            SettingsStore.getInstance().loadParams();
            SettingsStore.getInstance().loadPendingConfig();
            // Cached records are uploaded only after device info, config and params have been
            // loaded.
            EventCache.getInstance().uploadCachedRecords();
            this.initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 174), StringDecoder.decrypt2(new byte[]{}, 252) + e);
        }
    }

    /**
     * A null or empty name is returned unchanged. Otherwise surrounding whitespace is removed, so
     * " login " becomes "login".
     */
    public final String trimEventName(String eventName) {
        String trimmed = eventName;
        try {
            if (!TextUtils.isEmpty(eventName)) {
                trimmed = eventName.trim();
                Logger.info(StringDecoder.decrypt2(new byte[]{}, 230), XorStringDecoder.decodeXor(new byte[]{}, 22) + trimmed);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return trimmed;
    }

    /**
     * Writes into the caller's map in place. Each call gets a fresh random UUID and increments two
     * stored counters by 1, so every tracked event advances them.
     */
    public void fillCommonParams(String name, Map<String, Object> params) {
        params.put(StringDecoder.decrypt2(new byte[]{}, 241), name);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 219), TimeUtils.getInstance().getCurrentDate().getTime());
        params.put(StringDecoder.decrypt2(new byte[]{}, 43), UUID.randomUUID().toString());
        params.put(StringDecoder.decrypt2(new byte[]{}, 213), SettingsStore.getInstance().incrementCounter(StringDecoder.decrypt2(new byte[]{}, 23), 1));
        params.put(StringDecoder.decrypt2(new byte[]{}, 116), SettingsStore.getInstance().incrementCounter(StringDecoder.decrypt2(new byte[]{}, 228), 1));
        // Stored as 1 when the time utility reports it has synced, otherwise 0.
        params.put(StringDecoder.decrypt2(new byte[]{}, 236), TimeUtils.getInstance().synced ? 1 : 0);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 40), KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[]{}, 57), ""));
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 156), getUserType());
        HashMap<String, Object> pc = SettingsStore.getInstance().pendingConfig;
        // The pending config is merged last, so any of its keys overwrites a common field with the
        // same key.
        if ((pc != null) && (pc.size() > 0)) {
            Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 66), StringDecoder.decrypt2(new byte[]{}, 179) + pc);
            params.putAll(pc);
        }
    }

    // Events flagged by the remote config are queued separately instead of being stored.
    public final boolean handleExtraEvent(String eventName, Map<String, Object> params) {
        // A true result tells trackEvent not to also insert the event as a cache entry.
        if (RemoteConfig.getInstance().isExtra(eventName)) {
            EventCache.getInstance().enqueueEvent(eventName, params);
            return true;
        }
        return false;
    }

    /**
     * Skips filtering and common fields. The map is serialized to JSON, stored, and an upload of
     * cached records is triggered right away.
     */
    public void sendOfflineEvent(String eventName, HashMap<String, Object> data) {
        JSONObject p = new JSONObject(data);
        EventCache.getInstance().insertRecord(eventName, p.toString());
        EventCache.getInstance().uploadCachedRecords();
    }

    /**
     * The resume time is always updated, but the start time is set only if no interval is open.
     */
    public void markResume() {
        this.lastResumeTime = TimeUtils.getInstance().getCurrentDate().getTime();
        if (this.sessionStartTime == 0)
            this.sessionStartTime = TimeUtils.getInstance().getCurrentDate().getTime();
    }

    /**
     * Queues the event directly, with no filtering and no common fields.
     */
    public void recordEvent(String eventName, HashMap<String, Object> params) {
        EventCache.getInstance().enqueueEvent(eventName, params);
    }

    public void startSession() {
        SettingsStore.getInstance().recordStartTime();
    }

    /**
     * Holding the lock for the whole body keeps the counter increments and cache writes of
     * concurrent calls in order. Any throwable is logged and swallowed.
     */
    public void trackEvent(String eventName, Map<String, Object> params) {
        synchronized (this) {
            try {
                // Dropped events return before any common fields are added, so their counters are
                // not incremented.
                if (shouldDropEvent(eventName, params))
                    return;
                String event = trimEventName(eventName);
                Map<String, Object> p = params;
                // A non-null map supplied by the caller is modified and keeps the added fields
                // afterwards.
                if (p == null) p = new HashMap<String, Object>();
                // Only these two event names get the timing params. Common fields added next
                // overwrite any key they share.
                if (XorStringDecoder.decodeXor(new byte[]{}, 52).equals(event) || StringDecoder.decrypt2(new byte[]{}, 190).equals(event)) {
                    p.putAll(SettingsStore.getInstance().buildTimingParams(event, 0));
                }
                fillCommonParams(event, p);
                // Until init() has completed, events are kept by the settings store.
                if (!this.initialized) {
                    SettingsStore.getInstance().saveSession(event, p);
                    return;
                }
                // ConfigManager receives the fully filled map before the event is stored.
                ConfigManager.getInstance().handleEvent(event, p);
                if (!handleExtraEvent(event, p)) {
                    JSONObject jo = new JSONObject(p);
                    EventCache.getInstance().insertEntry(event, jo.toString());
                }
                // Upload starts once the cache holds 30 or more records. For example, 29 records
                // wait for the next event.
                if (EventCache.getInstance().countRecords() >= 30)
                    EventCache.getInstance().startUpload();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.error(XorStringDecoder.decodeXor(new byte[]{}, 213), XorStringDecoder.decodeXor(new byte[]{}, 128) + e);
            }
        }
    }

    public void flushPending() {
        SessionTracker.getInstance().flush();
    }

    /**
     * The current time is written only when the stored long is absent or zero.
     */
    public void markFirstLaunch() {
        if (KeyValueStore.getLong(StringDecoder.decrypt2(new byte[]{}, 21), 0L) == 0L)
            KeyValueStore.putLong(XorStringDecoder.decodeXor(new byte[]{}, 79), TimeUtils.getInstance().getCurrentDate().getTime());
    }

    /**
     * The checks run in order and the first match wins. A stored counter of zero drops every
     * event. A saved page equal to a fixed value drops events that remote config does not allow.
     * An event on a remote list is handed to that list's slot and dropped. A slot of -1 means the
     * event is not listed.
     */
    public boolean shouldDropEvent(String eventName, Map<String, Object> params) {
        if (SettingsStore.getInstance().getCounter() == 0) {
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 229), StringDecoder.decrypt2(new byte[]{}, 196));
            return true;
        }
        String savedPage = KeyValueStore.getString(StringDecoder.decrypt2(new byte[]{}, 94), "");
        if (StringDecoder.decrypt2(new byte[]{}, 169).equals(savedPage) && !RemoteConfig.getInstance().isAllowed(eventName)) {
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 35), eventName + XorStringDecoder.decodeXor(new byte[]{}, 241) + savedPage + XorStringDecoder.decodeXor(new byte[]{}, 8));
            return true;
        }
        int slot = RemoteConfig.getInstance().getListType(eventName);
        if (slot != -1) {
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 91), StringDecoder.decrypt2(new byte[]{}, 222) + eventName + StringDecoder.decrypt2(new byte[]{}, 182) + params);
            RemoteConfig.getInstance().recordEvent(slot, eventName, params);
            return true;
        }
        return false;
    }

    /**
     * Only IBase activities close the timing interval and trigger an upload.
     */
    public void onActivityPaused(Activity activity) {
        Logger.info(StringDecoder.decrypt2(new byte[]{}, 68), StringDecoder.decrypt2(new byte[]{}, 118) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 82), XorStringDecoder.decodeXor(new byte[]{}, 137) + sessionStartTime);
            synchronized (this) {
                if (sessionStartTime > 0) {
                    long currentTimeMillis = TimeUtils.getInstance().getCurrentDate().getTime();
                    // The millisecond difference is narrowed to int. For example, a start of 1,000
                    // and a now of 61,000 give 60,000 ms to report.
                    int duration = (int) (currentTimeMillis - sessionStartTime);
                    // Cleared before reporting, so a second pause without a new create or resume
                    // reports nothing.
                    sessionStartTime = 0L;
                    // Zero or negative durations, as when the clock moved backwards, are not
                    // reported.
                    if (duration > 0)
                        ConfigManager.getInstance().reportUsage(duration);
                }
            }
            // Runs on every IBase pause, even when no duration was reported.
            EventCache.getInstance().startUpload();
        }
    }

    public void setCustomParams(String key, HashMap<String, String> info) {
        SettingsStore.getInstance().reportEvent(key, info);
    }

    // A different value is returned once a day has passed since the stored timestamp.
    public String getUserType() {
        // A missing timestamp defaults to 0, so the difference equals the current time, far above
        // 86,400,000 ms, and the first value is returned.
        long first = KeyValueStore.getLong(StringDecoder.decrypt2(new byte[]{}, 235), 0L);
        if (TimeUtils.getInstance().getCurrentDate().getTime() - first >= 24 * 3600 * 1000)
            return XorStringDecoder.decodeXor(new byte[]{}, 13);
        return StringDecoder.decrypt2(new byte[]{}, 156);
    }

    public void setUserIdentifier(String value) {
        SettingsStore.getInstance().applyConfigJson(value);
    }

    /**
     * The settings store's pending config is the map that fillCommonParams merges into each later
     * event.
     */
    public void setUserInfo(Map<String, Object> params) {
        SettingsStore.getInstance().updatePendingConfig(params);
    }
}
