/*
 * Builds request urls and parameter maps. fillTemplate and appendQuery call each other:
 * appendQuery URL-encodes one pair and concatenates it onto the url, and when a value splits into
 * segments, the remainder is parsed into a map by parseQuery and fed back through fillTemplate.
 * addDeviceInfo fills a caller's map with device, app and network values taken from provider
 * singletons. filterKeys copies a chosen subset of a map.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.util.AppInfoProvider;
import com.vivo.mobilead.util.DeviceInfoProvider;
import com.vivo.mobilead.util.NetworkStatusUtil;
import com.vivo.mobilead.util.TimeUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

/**
 * Util for request params
 */
public class RequestParams {

    /**
     * <p>Appends every entry of the query map to templateUrl and returns the final url.</p>
     */
    public static String fillTemplate(String templateUrl, Map<String, String> query) {
        // A null template or null map returns the template unchanged. Null keys are skipped, but
        // null values are still passed on.
        if (templateUrl == null || query == null) {
            return templateUrl;
        }
        String url = templateUrl;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            if (k != null) {
                url = appendQuery(url, k, v);
            }
        }
        // If the url contains the string from O0o0o0O_2.O0o0o0O(new byte[]{}, 255), it is returned
        // as is. Otherwise only the first match of the regex from index 167 is replaced.
        if (url.contains(O0o0o0O_2.O0o0o0O(new byte[]{}, 255))) {
            return url;
        }
        return url.replaceFirst(O0o0o0O_2.O0o0o0O(new byte[]{}, 167), o0OOoO_2.O0o0o0O(new byte[]{}, 10));
    }

    /**
     * If encoding throws, the raw name or value is used. A null value skips encoding and is
     * concatenated as the text "null".
     */
    private static String appendEncodedParam(String url, String param, String value) {
        if (param == null) {
            return url;
        }
        try {
            param = URLEncoder.encode(param, o0OOoO_2.O0o0o0O(new byte[]{}, 21));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null) {
            try {
                value = URLEncoder.encode(value, o0OOoO_2.O0o0o0O(new byte[]{}, 93));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url + o0OOoO_2.O0o0o0O(new byte[]{}, 235) + param + O0o0o0O_2.O0o0o0O(new byte[]{}, 70) + value;
    }

    private static Map<String, String> parseQuery(String queryString) {
        Map<String, String> map = new HashMap<String, String>();
        if (queryString != null && queryString.trim().length() > 0) {
            Pattern keyValuePattern = Pattern.compile(o0OOoO_2.O0o0o0O(new byte[]{}, 83));
            Matcher matcher = keyValuePattern.matcher(queryString);
            while (matcher.find()) {
                // Group 1 becomes the key and group 2 the value. A repeated key keeps its last
                // value, and because this is a HashMap, fillTemplate later appends the pairs in
                // hash order rather than query order.
                map.put(matcher.group(1), matcher.group(2));
            }
        }
        return map;
    }

    /**
     * Append param 'param' and encoded 'value' to url. If url already contains param, it will appear twice.
     * A value that splits into several parts has its first part appended, and the rest is parsed
     * as a query and appended as well.
     */
    public static String appendQuery(String url, String param, String value) {
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        String[] uriSegments = null;
        // Only non-blank values are split; blank or null values go straight to appendEncodedParam.
        if (value != null && value.trim().length() > 0) {
            uriSegments = value.split(O0o0o0O_2.O0o0o0O(new byte[]{}, 16));
        }
        if (uriSegments != null && uriSegments.length > 1) {
            // The parse skips exactly one character after the first segment: with a first segment
            // "a", parsing starts at index 2. Each parsed pair goes back through appendQuery, so
            // values in it can split again.
            return fillTemplate(appendEncodedParam(url, param, uriSegments[0]),
                    parseQuery(value.substring(uriSegments[0].length() + 1)));
        } else {
            return appendEncodedParam(url, param, value);
        }
    }

    public static void addDeviceInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }
        try {
            // Puts overwrite entries with the same key already in the caller's map. An exception
            // stops the filling and keeps the entries put so far.
            params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 238), urlEncode(Build.VERSION.RELEASE)); //system version
            params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 177), urlEncode(String.valueOf(Build.VERSION.SDK_INT))); //system sdk
            params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 145), urlEncode(String.valueOf(Build.MANUFACTURER))); //device manufacturer
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 195), urlEncode(String.valueOf(System.currentTimeMillis()))); //sys time
            // This value, and the density, orientation, package, operator, battery, brightness and
            // user agent values below, are put without urlEncode.
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 255), SystemUtils.getProductName());

            // Screen, id, network and locale values need a context and are left out without one.
            // The fixed entries after this block are still added.
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 46), urlEncode(String.valueOf(DeviceInfoProvider.getInstance(context).getScreenWidth())));
                params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 94), urlEncode(String.valueOf(DeviceInfoProvider.getInstance(context).getScreenHeight())));
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 54), urlEncode(DeviceInfoProvider.getInstance(context).getAndroidId()));
                params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 205), String.valueOf(DeviceInfoProvider.getInstance(context).getScreenDensity()));
                params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 132), String.valueOf(DeviceInfoProvider.getInstance(context).getOrientation()));
                String networkState = urlEncode(String.valueOf(NetworkStatusUtil.getNetworkState(AppContextHolder.getInstance().getContext())));
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 9), networkState);
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 17), urlEncode(DeviceInfoProvider.getInstance(context).getLanguage()));
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 223), AppInfoProvider.getInstance().getAppPackage());
                String model = DeviceInfoProvider.getInstance(context).getModel();
                if (!TextUtils.isEmpty(model)) {
                    params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 70), urlEncode(model));
                }
                String imei = AppInfoProvider.getInstance().getImei();
                if (!TextUtils.isEmpty(imei)) {
                    params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 222), urlEncode(imei));
                }
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 175), DeviceInfoProvider.getInstance(context).getOperator());
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 142), String.valueOf(DeviceInfoProvider.getInstance(context).getBatteryLevel()));
                params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 212), String.valueOf(DeviceInfoProvider.getInstance(context).getBrightness()));
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 116), DeviceInfoProvider.getInstance(context).getUserAgent());
            }


            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 154), String.valueOf(6151));
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 213), O0o0o0O_2.O0o0o0O(new byte[]{}, 110));
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 114), String.valueOf(3));
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 67), o0OOoO_2.O0o0o0O(new byte[]{}, 74));
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 61), urlEncode(String.valueOf(AppContextHolder.getInstance().getAppId())));

            // Starts empty so that, with no context, the cached value from ConfigManager is used.
            String imsi = "";
            if (context != null) {
                imsi = AppInfoProvider.getInstance().getImsi();
            }
            // An empty value, or one equal to the string from index 228, falls back to the cached
            // value. A 1/0 flag records whether a permission is held: API 23 and up use
            // checkSelfPermission, older levels use checkPermission with this process's pid and
            // uid.
            if (TextUtils.isEmpty(imsi) || O0o0o0O_2.O0o0o0O(new byte[]{}, 228).equals(imsi)) {
                imsi = ConfigManager.getInstance().getCachedImsi();
                if (context != null) {
                    boolean permissionGranted = false;
                    if (Build.VERSION.SDK_INT >= 23) {
                        permissionGranted = context.checkSelfPermission(O0o0o0O_2.O0o0o0O(new byte[]{}, 84)) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        permissionGranted = context.checkPermission(o0OOoO_2.O0o0o0O(new byte[]{}, 137), android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    }
                    params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 54), String.valueOf(permissionGranted ? 1 : 0));
                }
            }

            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 14), urlEncode(imsi));
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 181), urlEncode(AppInfoProvider.getInstance().getAdvertisingId()));
            // Uses the same key expression as the advertising id, so a nonzero offset put
            // afterwards replaces it when the keys are equal.
            if (TimeUtils.getTimeOffset() != 0) {
                params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 181), String.valueOf(TimeUtils.getTimeOffset()));
            }

            String preSlot = AppInfoProvider.getInstance().getPreSlot();
            if (!TextUtils.isEmpty(preSlot)) {
                params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 60), preSlot);
            }
            String bssid = AppInfoProvider.getInstance().getBssid();
            if (!TextUtils.isEmpty(bssid)) {
                params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 183), urlEncode(bssid));
                // The wifi level is added only when there is a non-empty bssid and a context.
                if (context != null) {
                    params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 133), String.valueOf(DeviceInfoProvider.getInstance(context).getWifiLevel()));
                }
            }
            params.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 209), AppInfoProvider.getInstance().getSessionId());
            params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 131), AppInfoProvider.getInstance().getUserTag());
            params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 9), AppInfoProvider.getInstance().getChannel());

            // The network state, channel and launch count are all put with one key expression. If
            // it yields the same key each time, the launch count, put last, is what remains.
            params.put(o0OOoO_2.O0o0o0O(new byte[]{}, 9), String.valueOf(AppInfoProvider.getInstance().getLaunchCount()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On failure the input is returned unchanged. A null input throws a NullPointerException that
     * is caught here, so null can reach the map.
     */
    private static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, o0OOoO_2.O0o0o0O(new byte[]{}, 3));
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Always returns a new map. Keys missing from query are skipped, and a key mapped to null is
     * copied with its null value.
     */
    public static Map<String, String> filterKeys(Map<String, String> query, String[] needKeys) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty() || needKeys == null || needKeys.length <= 0) {
            return params;
        }
        for (String key : needKeys) {
            if (query.containsKey(key)) {
                params.put(key, query.get(key));
            }
        }
        return params;
    }

    private static String[] EMPTY_KEYS = {};

    /**
     * Returns the same zero-length array on each call; passed to filterKeys it yields an empty
     * map.
     */
    public static String[] getEmptyKeys() {
        return EMPTY_KEYS;
    }
}
