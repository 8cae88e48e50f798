package com.vivo.ic.jsonparser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one field of a JSON object, with a default when the object or the field is missing.
 */
public final class JsonParserUtil {
    private JsonParserUtil() {
    }

    public static int getInt(String name, JSONObject json) {
        return json == null ? 0 : json.optInt(name, 0);
    }

    public static float getFloat(String name, JSONObject json) {
        return json == null ? 0f : (float) json.optDouble(name, 0);
    }

    public static String getString(String name, JSONObject json) {
        return json == null || json.isNull(name) ? null : json.optString(name, null);
    }

    public static JSONObject getObject(String name, JSONObject json) {
        return json == null ? null : json.optJSONObject(name);
    }

    public static JSONArray getJSONArray(String name, JSONObject json) {
        return json == null ? null : json.optJSONArray(name);
    }
}
