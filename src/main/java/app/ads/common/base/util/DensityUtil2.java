package app.ads.common.base.util;

import android.content.Context;

/** dp and sp conversions of the ad views, under the names they call. */
public class DensityUtil2 extends app.util.DensityUtil2 {
    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
