package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/** Null-safe reads of one JSON field; a missing field gives the type's empty value. */
public class JsonParser {
    public static int getInt(JSONObject json, String key) {
        return json == null ? -1 : json.optInt(key, -1);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
