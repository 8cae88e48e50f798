/*
 * Converts between dp and pixels with the display density, rounding half up. It also maps the
 * configuration orientation to 1 or 2; dip2px and getScreenDirection are aliases.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.Configuration;

/** dp/px conversions and the screen's orientation (1 portrait, 2 landscape). */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        // For example, density 2.75 and 10 dp give 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getOrientation(Context context) {
        // Any value that is not landscape, undefined included, gives 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static int getScreenDirection(Context context) {
        return getOrientation(context);
    }
}
