/*
 * Reads and writes int and boolean values in private SharedPreferences files chosen by name on
 * each call. The context is the one saved by init, or before init the one SdkBridge reports.
 * Writes use apply, so they are saved to disk in the background.
 */
package app.asset.loader;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.bootstrap2.SdkBridge;

/** Values kept in named SharedPreferences files; parses a JSON object of strings into a map. */
public class SpUtils {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // Keeps the application context instead of the caller's context, so a passed activity
            // is not held.
            context = ctx.getApplicationContext();
        }
    }

    private static SharedPreferences prefs(String name) {
        // Before init, the context is SdkBridge's top activity or application, looked up again on
        // every call.
        Context ctx = context != null ? context : SdkBridge.getSharedInstance().getContext();
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String name, String key, int defaultValue) {
        return prefs(name).getInt(key, defaultValue);
    }

    public static void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        return prefs(name).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public static HashMap<String, String> parseStringMap(String json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and nested objects into their text, so every map value is a
            // String.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
