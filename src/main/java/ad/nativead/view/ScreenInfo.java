/*
 * Holds the display's width and height in pixels, read once from the context's DisplayMetrics. The
 * final fields do not follow a later rotation or resize.
 */
package ad.nativead.view;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels. */
public class ScreenInfo {
    private final int width;
    private final int height;

    public ScreenInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenInfo(metrics.widthPixels, metrics.heightPixels);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
