package com.vivo.ic;

import android.os.Build;

/**
 * Facts about the phone the program runs on.
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static String getProductName() {
        return Build.MODEL;
    }
}
