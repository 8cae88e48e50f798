/*
 * Keeps one PluginInfo in a private preferences file, one key per field: update writes all eight
 * fields and getPlugin reads them back. A single, lazily created instance is guarded by a
 * synchronized getter, and get is a plain alias for it.
 */
package com.vivo.unionsdk.plugin2;

import android.content.Context;
import android.content.SharedPreferences;

/** The installed plugin, kept in the app's preferences. */
public class PluginRegistry {
    private static PluginRegistry instance;
    private final SharedPreferences prefs;

    private PluginRegistry(Context context) {
        // The application context is taken so that the long-lived instance does not hold the
        // caller's activity.
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_plugin", Context.MODE_PRIVATE);
    }

    public static synchronized PluginRegistry getInstance(Context context) {
        // Once the instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new PluginRegistry(context);
        }
        return instance;
    }

    public static PluginRegistry get(Context context) {
        return getInstance(context);
    }

    public void update(PluginInfo info) {
        // apply writes to disk asynchronously, but the in-memory values change at once, so a
        // getPlugin that follows right away already sees them.
        prefs.edit().putBoolean("enabled", info.enabled).putString("packageName", info.packageName)
                .putString("url", info.url).putInt("version", info.version).putInt("minVersion", info.minVersion)
                .putString("checksum", info.checksum).putInt("priority", info.priority).putString("name", info.name)
                .apply();
    }

    /** The installed plugin, or null when none is. */
    public PluginInfo getPlugin() {
        // Presence is judged by the url key alone; each other field then falls back to its default
        // (false, null or 0) when its key is absent.
        if (!prefs.contains("url")) {
            return null;
        }
        PluginInfo info = new PluginInfo();
        info.enabled = prefs.getBoolean("enabled", false);
        info.packageName = prefs.getString("packageName", null);
        info.url = prefs.getString("url", null);
        info.version = prefs.getInt("version", 0);
        info.minVersion = prefs.getInt("minVersion", 0);
        info.checksum = prefs.getString("checksum", null);
        info.priority = prefs.getInt("priority", 0);
        info.name = prefs.getString("name", null);
        return info;
    }
}
