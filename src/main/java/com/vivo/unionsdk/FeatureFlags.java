/*
 * Process-wide singleton over one private SharedPreferences file, with typed getters and setters
 * for boolean flags, the config update time, the channel, its status and a uuid. Setters write
 * with apply, so the in-memory value changes at once and the disk write happens in the background.
 * Getters return fixed defaults when nothing is stored.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's switches and small state kept across starts: flags, config time, channel, device uuid. */
public class FeatureFlags {
    private static final String PREFS = "union_flags";
    private static final String KEY_UPDATE_TIME = "config_update_time";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_CHANNEL_STATUS = "channel_status";
    private static final String KEY_UUID = "uuid";
    private static FeatureFlags instance;

    private final SharedPreferences prefs;

    private FeatureFlags(Context context) {
        // Uses the application context, so the singleton keeps no Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling first cannot create two instances; the context from
     * the first call wins and later ones are ignored.
     */
    public static synchronized FeatureFlags getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureFlags(context);
        }
        return instance;
    }

    public boolean isEnabled(String flag) {
        // Flags share the file with the other keys under a "flag_" prefix; flag "x" is stored as
        // "flag_x". A flag never set reads false.
        return prefs.getBoolean("flag_" + flag, false);
    }

    public void setFlag(String flag, boolean enabled) {
        prefs.edit().putBoolean("flag_" + flag, enabled).apply();
    }

    public long getLastUpdateTime() {
        // 0 means no update time has been recorded.
        return prefs.getLong(KEY_UPDATE_TIME, 0);
    }

    public void setLastUpdateTime(long time) {
        prefs.edit().putLong(KEY_UPDATE_TIME, time).apply();
    }

    public String getChannel() {
        return prefs.getString(KEY_CHANNEL, "");
    }

    public void setChannel(String channel) {
        prefs.edit().putString(KEY_CHANNEL, channel).apply();
    }

    public int getChannelStatus() {
        return prefs.getInt(KEY_CHANNEL_STATUS, 0);
    }

    public void setChannelStatus(int status) {
        prefs.edit().putInt(KEY_CHANNEL_STATUS, status).apply();
    }

    public String getStoredUuid() {
        return prefs.getString(KEY_UUID, "");
    }

    public void saveUuid(String uuid) {
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }
}
