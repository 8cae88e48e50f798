package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The service app's shared settings for the games it serves: per-package switches and its package name. */
public class PreferenceStore {
    private static final String PREFS = "union_service";
    private static final String KEY_SERVICE_PACKAGE = "service_package";
    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** The service app's package name as stored; "" until one is stored. */
    public String getStoredString() {
        return prefs.getString(KEY_SERVICE_PACKAGE, "");
    }
}
