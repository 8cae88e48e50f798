/*
 * Passes lifecycle calls on to every UsageTracker held in trackers, and hands session, event and
 * init calls straight to the StartupManager singleton. The shared instance comes from
 * InstanceRegistry, looked up by this class. pauseAll stops each tracker, which adds its elapsed
 * time, while resumeAll restarts each tracker's clock. The activity callbacks call the trackers'
 * resume and pause instead.
 */
package app.stats;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.registry2.InstanceRegistry;
import app.config.remote.PromoManager;
import app.startup.StartupManager;
import app.plugin.api.StringCallback;
import app.crypto.StringDecoder;

public class StatsManager extends InstanceRegistry {
    /**
     * Trackers keyed by an integer id; every fan-out method iterates its values.
     */
    public final HashMap<Integer, UsageTracker> trackers = new HashMap<>();

    public StatsManager() {
        new HashMap<>();
        new HashMap<>();
    }

    public static StatsManager instance() {
        // The cast relies on the registry returning an object of this class for this key.
        return (StatsManager) InstanceRegistry.getInstance(StatsManager.class);
    }

    public void pauseAll() {
        if (trackers.size() > 0) {
            for (UsageTracker tracker : trackers.values()) {
                tracker.stop();
            }
        }
    }

    public void resumeAll() {
        if (trackers.size() > 0) {
            for (UsageTracker tracker : trackers.values()) {
                tracker.start();
            }
        }
    }

    public void setSession(StringCallback callback) {
        StartupManager.getInstance().setSession(callback);
    }

    /**
     * Stores the value under one fixed decoded key, replacing any earlier value.
     */
    public void storeInt(int i) {
        KeyValueStore.putInt(StringDecoder.decrypt2(new byte[]{}, 188), i);
    }

    /**
     * 统计事件
     *
     * @param key    事件 key
     * @param params 事件参数集合
     */
    public void event(String key, HashMap<String, String> params) {
        StartupManager.getInstance().event(key, params);
    }

    public void init() {
        StartupManager.getInstance().init();
    }

    // Resumes every tracker when the configured activity comes to the foreground.
    public void onActivityResumed(Activity t) {
        // A null activity, or one whose local class name differs from the configured name, leaves
        // the trackers untouched.
        boolean processed = t != null && TextUtils.equals(t.getLocalClassName(), PromoManager.getInstance().clickable());
        if (processed) {
            if (trackers.size() > 0) {
                Logger.log(StringDecoder.decrypt2(new byte[]{}, 194), StringDecoder.decrypt2(new byte[]{}, 190));
                for (UsageTracker tracker : trackers.values()) {
                    tracker.resume();
                }
            }
        }
    }

    /**
     * Unlike onActivityResumed, this applies to any activity, without a name check.
     */
    public void onActivityPaused() {
        if (trackers.size() > 0) {
            for (UsageTracker tracker : trackers.values()) {
                tracker.pause();
            }
        }
    }

}
