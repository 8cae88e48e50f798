package com.vivo.mobilead.util;

import android.content.Context;

/** The clock the requests carry, its offset from the server's, and the screen's width and orientation. */
public class TimeUtils {
    private static volatile long timeOffset;

    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() + timeOffset);
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return DensityUtils.getOrientation(context) == 2;
    }
}
