/*
 * Keeps WebView cookies in step with the SDK's request parameters, using the process-wide
 * android.webkit.CookieManager as the only shared state. setCookieParams is the main entry point:
 * it first tries updateCookies, which reads the device id and access token back out of a URL's
 * cookies and rewrites the encrypted, signed parameter set. If that fails, it builds the same set
 * with no id or token, then adds platform, app, channel and device-type values and writes each
 * entry as its own cookie. parseAccountInfo and parsePluginInfo go the other way, turning one
 * URL's cookies into OrderParams or PayParams.
 */
package com.vivo.unionsdk.cookie;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.Endpoints;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.config.DeviceIdInfo;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.u.b;
import com.vivo.unionsdk.u.c;
import com.vivo.unionsdk.n.OrderParams;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class CookieHelper {

    /**
     * Returns true only when context is non-null, the b.OooO00o check on url passes and the URL
     * already has a non-empty cookie string, in which case implement has rewritten the parameters
     * before returning.
     */
    public static boolean updateCookies(Context context, String url) {
        if (context != null && b.OooO00o(url)) {

            String cookies = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookies)) {
                implement(context, url, cookies);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // Reads the device id and access token from the existing cookies and writes fresh request params back.
    private static void implement(Context context, String url, String cookies) {
        // Splits the raw cookie string into name/value parts on a decoded separator; deviceId and
        // accessToken stay empty strings when their keys are absent.
        String[] parts = cookies.split(XorStringDecoder.decode(new byte[]{}, 90));
        String deviceId = "";
        String accessToken = "";
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                String[] cookieKeyValue = part.split(XorStringDecoder.decode(new byte[]{}, 31));
                // A part that splits into anything other than exactly two pieces is skipped, so a
                // value containing the separator is ignored; only the key is trimmed, and a later
                // duplicate key overwrites an earlier match.
                if (cookieKeyValue.length == 2) {
                    if (TextUtils.equals(cookieKeyValue[0].trim(), StringDecoder.decode(new byte[]{}, 229))) {
                        deviceId = cookieKeyValue[1];
                    } else if (TextUtils.equals(cookieKeyValue[0].trim(),
                            XorStringDecoder.decode(new byte[]{}, 190))) {
                        accessToken = cookieKeyValue[1];
                    }
                }
            }
        }

        // URLs containing this decoded marker have their parameters written to a fixed decoded URL
        // instead of the one passed in.
        if (url.contains(StringDecoder.decode(new byte[]{}, 121))) {
            url = XorStringDecoder.decode(new byte[]{}, 86);
        }

        HashMap<String, String> params = buildRequestParams(context, deviceId, accessToken);
        writeCookies(url, params);
    }

    /**
     * No-op for a null context or when the b.OooO00o check on url fails. Otherwise the cookies end
     * up with device parameters plus the platform and app values added here.
     */
    public static void setCookieParams(Context context, String url) {
        if (context != null && b.OooO00o(url)) {
            HashMap<String, String> params = new HashMap<String, String>();

            boolean isUpdated = updateCookies(context, url);
            // When updateCookies succeeds, implement has already written the signed parameters, so
            // params stays the empty map and only the keys below are written again; otherwise
            // params carries the full freshly built set with null id and token.
            if (!isUpdated) {
                params = buildRequestParams(context, null, null);
            }

            String sdkIntKey = XorStringDecoder.decode(new byte[]{}, 224);
            String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            params.put(sdkIntKey, sdkVersion);
            String releaseKey = StringDecoder.decode(new byte[]{}, 102);
            String releaseVersion = Build.VERSION.RELEASE;
            params.put(releaseKey, releaseVersion);
            String packageNameKey = XorStringDecoder.decode(new byte[]{}, 224);
            String packageName = context.getPackageName();
            params.put(packageNameKey, packageName);
            // A query value is copied only for a non-empty URL that contains a decoded marker and
            // whose parsed query map is non-null and has the checked key.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(XorStringDecoder.decode(new byte[]{}, 32))) {
                    Map<String, String> queryMap = UrlHelpers.getUriQueryMap(url);
                    if (queryMap != null && queryMap.containsKey(StringDecoder.decode(new byte[]{}, 60))) {
                        String queryValueKey = StringDecoder.decode(new byte[]{}, 177);
                        String queryValue = queryMap.get(StringDecoder.decode(new byte[]{}, 224));
                        params.put(queryValueKey, queryValue);
                    }
                }
            }
            String flagKey = XorStringDecoder.decode(new byte[]{}, 6);
            // This flag is always written as the string "0".
            String flag = String.valueOf(0);
            params.put(flagKey, flag);
            String versionKey = StringDecoder.decode(new byte[]{}, 245);
            String versionCode = Helpers.formatPackageVersion(context);
            params.put(versionKey, versionCode);
            String channelKey = StringDecoder.decode(new byte[]{}, 140);
            String channel = ChannelInfoManager.getInstance().getChannel();
            params.put(channelKey, channel);
            String deviceTypeKey = StringDecoder.decode(new byte[]{}, 116);
            // The device-type value is one of two decoded constants, chosen by the Helpers device
            // check.
            String deviceType = Helpers.isVivoMobile() ? StringDecoder.decode(new byte[]{}, 123)
                    : XorStringDecoder.decode(new byte[]{}, 193);
            params.put(deviceTypeKey, deviceType);
            params.put(StringDecoder.decode(new byte[]{}, 128), XorStringDecoder.decode(new byte[]{}, 13));
            // Writes to a fixed decoded URL rather than the url argument.
            writeCookies(XorStringDecoder.decode(new byte[]{}, 90), params);
        }
    }

    /**
     * Reads three values from the URL's cookies; any key that is absent, including when there are
     * no cookies at all, gives a null field in the OrderParams.
     */
    public static OrderParams parseAccountInfo(String url) {
        Map<String, String> cookies = parseCookie(url);
        String packageNameKey = StringDecoder.decode(new byte[]{}, 246);
        String packageName = cookies.get(packageNameKey);
        String versionCodeKey = XorStringDecoder.decode(new byte[]{}, 15);
        String versionCode = cookies.get(versionCodeKey);
        String appIdKey = XorStringDecoder.decode(new byte[]{}, 169);
        String appId = cookies.get(appIdKey);
        return new OrderParams(packageName, versionCode, appId);
    }

    public static PayParams parsePluginInfo(String url) {
        Map<String, String> cookies = parseCookie(url);
        String packageNameKey = XorStringDecoder.decode(new byte[]{}, 58);
        String packageName = cookies.get(packageNameKey);
        String versionCodeKey = XorStringDecoder.decode(new byte[]{}, 53);
        String versionCode = cookies.get(versionCodeKey);
        String appIdKey = XorStringDecoder.decode(new byte[]{}, 35);
        String appId = cookies.get(appIdKey);
        String oAuthTokenKey = StringDecoder.decode(new byte[]{}, 111);
        String oAuthToken = cookies.get(oAuthTokenKey);
        String apptikeyKey = StringDecoder.decode(new byte[]{}, 190);
        String apptikey = cookies.get(apptikeyKey);
        // Builds a single log line from app id, version code, token and package name; a missing
        // cookie shows up as "null" through string concatenation.
        String info = XorStringDecoder.decode(new byte[]{}, 203) + appId
                + XorStringDecoder.decode(new byte[]{}, 82)
                + versionCode
                + XorStringDecoder.decode(new byte[]{}, 45)
                + oAuthToken
                + XorStringDecoder.decode(new byte[]{}, 137)
                + packageName;
        LOG.d(StringDecoder.decode(new byte[]{}, 31), info);
        PayParams payParams = new PayParams();
        payParams.setOAuthToken(oAuthToken);
        payParams.setAppId(appId);
        payParams.setVersionCode(versionCode);
        payParams.setPackageName(packageName);
        // The extra key is set only when it differs from appId. For example, appId "100" with
        // apptikey "100" leaves it unset, while apptikey "200" sets it. TextUtils.equals treats
        // two nulls as equal, so it also stays unset when both cookies are missing.
        if (!TextUtils.equals(apptikey, appId)) {
            payParams.setApptikey(apptikey);
        }

        return payParams;
    }

    /**
     * Assembles device ids, model, device id, token and a time value, each passed through
     * Endpoints.encrypt, then adds one value derived from the whole map. Callers pass null id and
     * token when no cookies were found.
     */
    private static HashMap<String, String> buildRequestParams(Context context, String deviceId, String accessToken) {
        HashMap<String, String> params = new HashMap<String, String>();

        addDeviceIds(params, context);

        String modelKey = XorStringDecoder.decode(new byte[]{}, 33);
        String productName = Device.getProductName();
        String encryptProductName = Endpoints.encrypt(productName);
        params.put(modelKey, encryptProductName);
        String deviceIdKey = StringDecoder.decode(new byte[]{}, 9);
        String encryptDeviceId = Endpoints.encrypt(deviceId);
        params.put(deviceIdKey, encryptDeviceId);
        String tokenKey = StringDecoder.decode(new byte[]{}, 193);
        String encryptAccessToken = Endpoints.encrypt(accessToken);
        params.put(tokenKey, encryptAccessToken);
        String timeKey = StringDecoder.decode(new byte[]{}, 25);
        // SystemClock.elapsedRealtime is milliseconds since boot, so the value grows across calls,
        // resets on reboot and does not depend on the wall clock.
        String elapsedTime = Endpoints.encrypt(String.valueOf(SystemClock.elapsedRealtime()));
        params.put(timeKey, elapsedTime);
        String signKey = XorStringDecoder.decode(new byte[]{}, 183);
        // c.OooO00o receives the map with every key added so far. Keys added to this map
        // afterwards, such as those in setCookieParams, are not part of its input, so the order of
        // these steps matters.
        String signature = c.OooO00o(context, params);
        params.put(signKey, signature);

        return params;
    }

    /**
     * Returns an empty map, never null, when the URL has no cookies. Parts that do not split into
     * exactly two pieces are dropped, keys are trimmed, and the last duplicate key wins.
     */
    private static Map<String, String> parseCookie(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(cookies)) {
            return params;
        }

        String[] parts = cookies.split(StringDecoder.decode(new byte[]{}, 107));
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                String[] cookieKeyValue = part.split(XorStringDecoder.decode(new byte[]{}, 154));
                if (cookieKeyValue.length == 2) {
                    params.put(cookieKeyValue[0].trim(), cookieKeyValue[1]);
                }
            }
        }

        return params;
    }

    /**
     * Adds identifier entries to params in place. The OAID/VAID branch runs only on API 28 and
     * above, and the IMEI entry only below API 29, so on API 28 both can be present.
     */
    private static void addDeviceIds(HashMap<String, String> params, Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            IdInfo idInfo = Device.getDeviceAvalidIds(context);
            if (idInfo != null) {
                // Only a DeviceIdInfo carries an OAID. Any other IdInfo gets an empty value under
                // a different key, while the VAID is still added in both cases.
                if (idInfo instanceof DeviceIdInfo) {
                    String oaidKey = XorStringDecoder.decode(new byte[]{}, 190);
                    String oaid = ((DeviceIdInfo) idInfo).getOaid();
                    String encryptOaid = Endpoints.encrypt(oaid);
                    params.put(oaidKey, encryptOaid);
                } else {
                    String oaidKey2 = XorStringDecoder.decode(new byte[]{}, 19);
                    params.put(oaidKey2, "");
                }
                String vaidKey = StringDecoder.decode(new byte[]{}, 185);
                String vaid = idInfo.getVaid();
                String encryptVaid = Endpoints.encrypt(vaid);
                params.put(vaidKey, encryptVaid);
            } else {
                // With no id info at all, two empty placeholder keys are written instead of any
                // encrypted ids.
                String oaidKey3 = XorStringDecoder.decode(new byte[]{}, 212);
                params.put(oaidKey3, "");
                String notSupportKey = StringDecoder.decode(new byte[]{}, 168);
                params.put(notSupportKey, "");
            }
        }

        // IMEI is added only when context is non-null, the default shared preference flag under a
        // decoded key is true (it defaults to false) and the API level is below 29.
        if (context != null
                && PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(XorStringDecoder.decode(new byte[]{}, 173), false)
                && Build.VERSION.SDK_INT < 29) {
            String imeiKey = XorStringDecoder.decode(new byte[]{}, 156);
            String imei = Device.getImei(context);
            String encryptImei = Endpoints.encrypt(imei);
            params.put(imeiKey, encryptImei);
        }

    }

    /**
     * Does nothing for a null URL or a null or empty map. Each entry becomes a separate setCookie
     * call of key, separator, value and terminator, and a null value is written as the text
     * "null".
     */
    private static void writeCookies(String url, Map<String, String> params) {
        if (url != null && params != null && params.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String cookie = key + StringDecoder.decode(new byte[]{}, 118) + value
                        + XorStringDecoder.decode(new byte[]{}, 250);
                cookieManager.setCookie(url, cookie);
            }

        }
    }

    /**
     * On API 21 and above, removeAllCookies runs asynchronously with no callback and flush
     * persists the change; older releases use the deprecated synchronous removeAllCookie.
     */
    @TargetApi(21)
    public static void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Returns the raw cookie header string for the URL as CookieManager gives it, which is null
     * when there are none.
     */
    public static String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
