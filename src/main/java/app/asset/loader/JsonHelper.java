package app.asset.loader;

import org.json.JSONObject;

/** Reads a field of a JSON object, or the default when the field is missing or null. */
public class JsonHelper {
    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }
}
