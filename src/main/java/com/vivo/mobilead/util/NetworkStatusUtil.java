/*
 * Maps the active network from ConnectivityManager to one of four codes: NONE, WIFI, MOBILE or
 * OTHER. getNetworkType does all the work. The other four methods are aliases or boolean views of
 * its result, so they always agree with it.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network state: 0 none, 1 wifi, 2 mobile, 3 other. */
public class NetworkStatusUtil {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    public static int getNetworkType(Context context) {
        if (context == null) {
            return NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both no active network and a network that is present but not connected count as NONE.
        // For example, wifi that is still connecting gives 0.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                return OTHER;
        }
    }

    /**
     * Alias of getNetworkType with the same codes.
     */
    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != NONE;
    }

    /**
     * isConnected, isNetworkConnected and isNetworkUnavailable all depend only on whether the type
     * is NONE.
     */
    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isConnected(context);
    }
}
