/*
 * Stores config strings in a private preferences file named unionsdk_config. Reads go straight to
 * the preferences, and saveAll writes a whole map in one edit.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The remote config as last fetched, kept in the app's preferences. */
public class ConfigStorage {
    private final SharedPreferences prefs;

    public ConfigStorage(Context context) {
        prefs = context.getSharedPreferences("unionsdk_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void saveAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString that follows already sees them.
        editor.apply();
    }
}
