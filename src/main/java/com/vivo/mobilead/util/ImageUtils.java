/*
 * Loads SDK images from the app's assets by file name, as bitmaps or drawables; getBitmap and
 * getDrawable call the load methods.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/** Images the SDK ships in the app's assets, by file name. */
public class ImageUtils {
    public static Bitmap loadBitmap(Context context, String name) {
        // A null context, a null name or an empty name returns null without touching the assets.
        if (context == null || name == null || name.isEmpty()) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Decoding can also give null, for a file that is not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e("ImageUtils", "no image " + name);
            return null;
        } finally {
            // The stream is closed on every path, including a failed open, where it is still null.
            IoUtil.closeQuietly(in);
        }
    }

    public static Bitmap getBitmap(Context context, String name) {
        return loadBitmap(context, name);
    }

    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getDrawable(Context context, String name) {
        return loadDrawable(context, name);
    }
}
