package com.vivo.mobilead.util;

import android.view.View;

/** Where a view is on the screen. */
public class ViewLocationUtils {
    /** left, top, right, bottom of the view on the screen. */
    public static int[] getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()};
    }
}
