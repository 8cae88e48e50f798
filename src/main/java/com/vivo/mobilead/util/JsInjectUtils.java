package com.vivo.mobilead.util;

import android.content.Context;

import org.json.JSONObject;

/** The script an ad page gets to know the SDK's bridge: the page's key and script version. */
public class JsInjectUtils {
    public static String buildScript(Context context, String jsKey, String jsVersion) {
        JSONObject config = new JSONObject();
        try {
            config.put("key", jsKey);
            config.put("version", jsVersion);
            config.put("package", context.getPackageName());
        } catch (Exception ignored) {
        }
        return "window.adSdkConfig = " + config + ";";
    }
}
