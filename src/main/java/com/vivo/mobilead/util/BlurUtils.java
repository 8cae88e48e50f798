/*
 * The async blur runs the static blur on ThreadUtils2's pool and posts the outcome to the main
 * thread, calling onBlurred or onFailed. The static blur shrinks the bitmap by scale, then
 * averages a sparse square of samples around each pixel.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.thread.ThreadUtils2;

/** Blurs a bitmap off the main thread (box blur on a scaled copy) and hands the result back on the main thread. */
public class BlurUtils {

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);

        void onFailed();
    }

    public static void blur(final Bitmap source, final float scale, final int radius, final BlurCallback callback) {
        ThreadUtils2.executeOnPool(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = blur(source, scale, radius);
                } catch (Throwable t) {
                    LogUtil.e("BlurUtils", "blur failed", t);
                }
                final Bitmap blurred = result;
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (blurred == null) {
                            callback.onFailed();
                        } else {
                            callback.onBlurred(blurred);
                        }
                    }
                });
            }
        });
    }

    static Bitmap blur(Bitmap source, float scale, int radius) {
        // Each side is scaled, rounded and kept at least 1: width 1080 at scale 0.1 gives 108, and
        // width 3 gives 0, so 1.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a new mutable ARGB_8888 bitmap, so setPixels can write it and the source is
        // not written to.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // The averages go to a separate array, so later pixels still read unblurred neighbours.
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The step is radius / 4, at least 1. Radius 8 samples offsets -8, -6, ..., 8,
                // which is 9 per axis and 81 in all; radius 0 copies each pixel. radius must not
                // be negative, or n stays 0.
                for (int dy = -radius; dy <= radius; dy += Math.max(1, radius / 4)) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx += Math.max(1, radius / 4)) {
                        int c = px[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
