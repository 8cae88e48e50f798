/*
 * Null-tolerant helpers: one detaches a view from whatever ViewGroup holds it, and the others read
 * the current orientation from the context's resource configuration.
 */
package app.ads.common.base.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/** Orientation checks and taking a view out of its parent. */
public class ScreenOrientationHelper {
    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static void detachView(View view) {
        detachFromParent(view);
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Any orientation other than landscape, including undefined or square, counts as portrait, and
     * a null context is neither landscape nor portrait.
     */
    public static boolean isPortrait(Context context) {
        return context != null && !isLandscape(context);
    }
}
