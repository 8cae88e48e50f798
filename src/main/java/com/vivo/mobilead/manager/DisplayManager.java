/*
 * Reads the width and height in pixels from the context's resources on each call. Nothing is
 * cached, so each result reflects the metrics at that moment.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.DisplayMetrics;

import com.vivo.ad.model.DisplayParams;

/** The screen's size in pixels. */
public class DisplayManager {
    private static final DisplayManager INSTANCE = new DisplayManager();

    public static DisplayManager getInstance() {
        return INSTANCE;
    }

    public DisplayParams getDisplayParams(Context context) {
        // A null context yields null rather than an exception, so callers must check the result.
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new DisplayParams(metrics.widthPixels, metrics.heightPixels);
    }
}
