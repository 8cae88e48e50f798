// Stand-in for the VirtualView template engine's helpers (com.vivo.advv): only the members the ad SDK calls.
package com.vivo.advv;

import android.content.res.Resources;

public class Utils {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
