package app.util;

import android.content.Context;

import app.widget.TextLayoutHelper;

/** dp to pixel conversion: the one in TextLayoutHelper, under the names the views import and call. */
public class DensityUtil2 extends TextLayoutHelper {
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
