/*
 * Builds and takes apart request URLs. It adds the signature pair and the common account
 * parameters, appends query parameters, reads a query into a map and strips the query and
 * fragment. The signature is computed over the map as it stands at the call.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.u.c;

import java.util.HashMap;
import java.util.Map;

import app.bootstrap2.SdkBridge;

public class UrlHelpers {
    private static final String SIGN_KEY = "signature";

    /** The signature pair to add to a request's params: {key, value}. */
    public static String[] getSignParamForPostRequest(HashMap<String, String> params) {
        // The value comes from c.OooO00o, given the bridge's context and this params map, so
        // parameters added after this call are not passed to it.
        return new String[]{SIGN_KEY, c.OooO00o(SdkBridge.getSharedInstance().getContext(), params)};
    }

    public static String appendParams(String url, Map<String, String> params) {
        // A null url, null params or empty params return url unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build().toString();
    }

    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter returns the first decoded value of a repeated name, so ?a=1&a=2
            // maps a to "1".
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** The params every account request carries: the game's package and version, the device. */
    public static void appendAccountGeneralParams(Activity activity, Map<String, String> params) {
        // Existing keys in params are overwritten, and activity must be non-null.
        params.put("packageName", activity.getPackageName());
        params.put("versionCode", Helpers.formatPackageVersion(activity));
        params.put("model", Device.getProductName());
        params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
    }

    /** The URL without its query and fragment. */
    public static String getPureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        // The earlier of ? and # wins. For "a#b?c", q is 3 and h is 1, so end becomes 1 and the
        // result is "a".
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }
}
