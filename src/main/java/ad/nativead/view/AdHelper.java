/*
 * Static reads for the ad views. Each getter builds a request over an empty setting map and reads
 * one setting through it, so a missing setting comes back as "" or, for numbers, as -1. The
 * package name comes from the application the ad core holds.
 */
package ad.nativead.view;

import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;

/**
 * What the ad views read of a request through static calls: no caller hands one in, so they read a request with no
 * parameters.
 */
public class AdHelper {
    /**
     * Built anew on each call from a null map, which AdRequest replaces with an empty one.
     */
    private static AdRequest request() {
        return new AdRequest(null);
    }

    public static String getPlatform() {
        return request().getAdName();
    }

    public static String getAdType() {
        return request().getAdType();
    }

    public static String getAdInfo() {
        return request().getExtras();
    }

    public static int getDisplayMode() {
        return request().getLayoutStyle();
    }

    public static String getConfig(String key) {
        String value = request().getConfig(key);
        return value == null ? "" : value;
    }

    public static String getConfigString(String key) {
        return getConfig(key);
    }

    /**
     * A key that is absent or not an integer, for example "abc", yields -1 from getIntConfig.
     */
    public static int getConfigInt(String key) {
        return request().getIntConfig(key);
    }

    public static String decodeString(String key) {
        return getConfig(key);
    }

    public static void putValue(String key, String value) {
        request().putParam(key, value);
    }

    /**
     * Read from the application the ad core gets from SdkBridge.
     */
    public static String getPackageName() {
        return AdOverlayManager.getManager().getApplication().getPackageName();
    }

    public static String getHostPackage() {
        return getPackageName();
    }

    public static void report(String a, String b, String c, String d) {
        request().reportError(a, b, c, d);
    }
}
