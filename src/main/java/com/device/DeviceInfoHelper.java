/*
 * Static device lookups plus a set of stored string and int values in KeyValueStore. Context comes
 * from SdkBridge on each call, and most getters return "" or 0 when the context or a value is
 * unavailable. The OAID is the only value kept in memory; the fallback key and the override values
 * persist in KeyValueStore. Several methods are second names that return exactly what another
 * getter returns.
 */
package com.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

import oaid.sdk.api.identifier.device.access.IdentifierApi;
import oaid.sdk.internal.remote.client.InitState;

import app.asset.loader.AesCipher;
import app.asset.loader.HashUtils;
import app.asset.loader.KeyValueStore;
import app.bootstrap2.SdkBridge;

/**
 * Device facts (ids, build, package, network) and the device-cache overrides the debug panel edits, kept in
 * KeyValueStore. Each override is written by one setter and read by the getter the panel pairs with it.
 */
public class DeviceInfoHelper {
    private static final String KEY_FALLBACK = "device_fallback_key";
    /**
     * KeyValueStore keys for the override values; each is read with a default of "" (0 for
     * KEY_MODE) when unset.
     */
    private static final String KEY_NAME = "cache_name";
    private static final String KEY_ADDRESS = "cache_address";
    private static final String KEY_VERSION = "cache_version";
    private static final String KEY_LEVEL = "cache_level";
    private static final String KEY_DEVICE_KEY = "cache_device_key";
    private static final String KEY_REGION = "cache_region";
    private static final String KEY_LANG = "cache_lang";
    private static final String KEY_TYPE = "cache_type";
    private static final String KEY_TSI = "cache_tsi";
    private static final String KEY_SU = "cache_su";
    private static final String KEY_MODE = "cache_mode";
    private static final String KEY_CHANNEL_EXTRA = "cache_channel_extra";
    private static final String KEY_PROMO = "cache_promo";

    /**
     * Null means the identifier service has not been asked yet; once asked, the answer (including
     * "") is kept for the process and never asked again.
     */
    private static String oaid;

    /**
     * May be null before SdkBridge has a context, which is why the getters check it.
     */
    private static Context context() {
        return SdkBridge.getSharedInstance().getContext();
    }

    public static long getElapsedRealtime() {
        // Milliseconds since boot, counting deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public static String getAndroidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // ANDROID_ID, which can differ between apps and users on the same device; null becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidIdB() {
        // Returns the same value as getAndroidId.
        return getAndroidId();
    }

    public static String getSecureSeed() {
        return getAndroidId();
    }

    /** The OAID the device's identifier service gives (asked off the main thread, then kept); "" until then. */
    public static String getOaid() {
        Context context = context();
        // Asked only off the main thread; a call on the main thread before any worker has asked
        // returns "".
        if (oaid == null && context != null && Looper.myLooper() != Looper.getMainLooper()) {
            // Starts the identifier SDK once, when its own flag shows it is not yet initialised.
            if (!InitState.sInited) {
                IdentifierApi.init(context);
            }
            // An unsupported device stores "", so it is not asked again.
            oaid = IdentifierApi.isSupported() ? IdentifierApi.getOuid(context) : "";
        }
        return oaid == null ? "" : oaid;
    }

    public static String getCachedOaid() {
        // Returns the same value as getOaid, including its off-main-thread rule.
        return getOaid();
    }

    public static String getCachedOaidBytes() {
        return getOaid();
    }

    public static String getSimId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's operator code (MCC and MNC digits), or "" with no telephony service or no
        // value.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getCountryCode() {
        // Country of the default locale, which can itself be "".
        return Locale.getDefault().getCountry();
    }

    public static String getWifiSsid() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            // The application context is used for the Wi-Fi service.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            // The SSID as Android reports it, usually in quotes, or a placeholder when Android
            // withholds it.
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            // Any failure, including a null context, yields null, which the two version getters
            // turn into "" or 0.
            return context().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // The int version code; 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** android.os.SystemProperties.get(key), "" where it cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            // Reflective call into the platform's hidden property class; any failure, such as a
            // missing class or method, gives "".
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /** A random key made once and kept, for devices that give no id. */
    public static String getFallbackKey() {
        // Made once per install and kept in KeyValueStore; clearing the store makes a new random
        // key on the next call.
        String key = KeyValueStore.getString(KEY_FALLBACK, "");
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString();
            KeyValueStore.putString(KEY_FALLBACK, key);
        }
        return key;
    }

    public static String getDeviceHashC() {
        // Hex digest of ANDROID_ID, hardware and brand joined with no separator; with no context
        // the id part is "", so only hardware and brand are hashed.
        return HashUtils.digestHex(getAndroidId() + getHardware() + getBrand());
    }

    public static String decryptPayload(String text, String key) {
        // Passes the Base64 text and key straight to AesCipher.
        return AesCipher.decryptFromBase64(text, key);
    }

    public static boolean openMarketIntent(Activity activity, String packageName) {
        if (activity == null) {
            return false;
        }
        try {
            // Opens the store page for the package through a market: URI, in a new task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // device-cache overrides (debug panel)
    public static String getStoredCacheY() {
        // Reads KEY_NAME; setStoredCacheA writes it.
        return KeyValueStore.getString(KEY_NAME, "");
    }

    public static void setStoredCacheA(String v) {
        KeyValueStore.putString(KEY_NAME, v);
    }

    public static String getStoredCacheW() {
        // Reads KEY_ADDRESS; setStoredCacheE writes it.
        return KeyValueStore.getString(KEY_ADDRESS, "");
    }

    public static void setStoredCacheE(String v) {
        KeyValueStore.putString(KEY_ADDRESS, v);
    }

    public static String getStoredCacheAb() {
        // Reads KEY_VERSION; setStoredCacheF writes it.
        return KeyValueStore.getString(KEY_VERSION, "");
    }

    public static void setStoredCacheF(String v) {
        KeyValueStore.putString(KEY_VERSION, v);
    }

    public static String getCachedBrandVersion() {
        // Reads KEY_LEVEL; setStoredCacheJ writes it.
        return KeyValueStore.getString(KEY_LEVEL, "");
    }

    public static void setStoredCacheJ(String v) {
        KeyValueStore.putString(KEY_LEVEL, v);
    }

    public static String getCachedDeviceIdB() {
        // Reads KEY_DEVICE_KEY; setStoredCacheH writes it.
        return KeyValueStore.getString(KEY_DEVICE_KEY, "");
    }

    public static String getCachedDeviceKeyB() {
        // Returns the same value as getCachedDeviceIdB.
        return getCachedDeviceIdB();
    }

    public static void setStoredCacheH(String v) {
        KeyValueStore.putString(KEY_DEVICE_KEY, v);
    }

    public static String getStoredCacheAa() {
        // Reads KEY_REGION; setStoredCacheD writes it.
        return KeyValueStore.getString(KEY_REGION, "");
    }

    public static void setStoredCacheD(String v) {
        KeyValueStore.putString(KEY_REGION, v);
    }

    public static String getStoredCacheAc() {
        // Reads KEY_LANG; setStoredCacheG writes it.
        return KeyValueStore.getString(KEY_LANG, "");
    }

    public static void setStoredCacheG(String v) {
        KeyValueStore.putString(KEY_LANG, v);
    }

    public static String getStoredCacheT() {
        // Reads KEY_TYPE; setStoredCacheC writes it.
        return KeyValueStore.getString(KEY_TYPE, "");
    }

    public static void setStoredCacheC(String v) {
        KeyValueStore.putString(KEY_TYPE, v);
    }

    public static String getStoredCacheU() {
        // Reads KEY_TSI; setStoredCacheB writes it.
        return KeyValueStore.getString(KEY_TSI, "");
    }

    public static void setStoredCacheB(String v) {
        KeyValueStore.putString(KEY_TSI, v);
    }

    public static String getStoredCacheAd() {
        // Reads KEY_SU; setStoredCacheI writes it.
        return KeyValueStore.getString(KEY_SU, "");
    }

    public static void setStoredCacheI(String v) {
        KeyValueStore.putString(KEY_SU, v);
    }

    public static int getStoredIntB() {
        // The one int value here, kept under KEY_MODE with a default of 0; setStoredLevel writes
        // it.
        return KeyValueStore.getInt(KEY_MODE, 0);
    }

    public static void setStoredLevel(int v) {
        KeyValueStore.putInt(KEY_MODE, v);
    }

    public static String getStoredCacheAe() {
        // Reads KEY_CHANNEL_EXTRA, "" when unset.
        return KeyValueStore.getString(KEY_CHANNEL_EXTRA, "");
    }

    public static String getStoredCacheP() {
        // Reads KEY_PROMO, "" when unset.
        return KeyValueStore.getString(KEY_PROMO, "");
    }
}
