/*
 * Builds a Size from the width and height in pixels of the display metrics of the given context's
 * resources.
 */
package app.asset.loader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

/** The screen's size in pixels. */
public class DisplayHelper {
    public static Size getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
