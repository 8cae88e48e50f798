package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.mobilead.cache3.PreferenceCache;

/**
 * The SDK's settings, kept in its prefs cache ({@link PreferenceCache}): integer switches by key, the HTTP DNS
 * switch, the cached IMSI.
 */
public class ConfigManager {
    private static final String KEY_HTTP_DNS = "http_dns";
    private static final String KEY_IMSI = "imsi";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        String value = PreferenceCache.getInstance().get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 1 when requests go through HTTP DNS. */
    public int getHttpDnsSwitch() {
        return getInt(KEY_HTTP_DNS, 0);
    }

    public String getCachedImsi() {
        return PreferenceCache.getInstance().get(KEY_IMSI);
    }
}
