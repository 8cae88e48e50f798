/*
 * Static helpers shared by the image views. One clips a view to a rounded rectangle of its current
 * size; the other decodes a bitmap, preferring in-memory bytes over a file.
 */
package com.vivo.ad.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.File;

/** Rounded corners for the ad's image views, and the image they show from bytes or a file. */
final class RoundCorners {
    private RoundCorners() {
    }

    static void apply(View view, final float radius) {
        if (radius <= 0) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Reads the view's size on each outline request, so the rounding follows any
                // resize.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    static Bitmap decode(byte[] data, File file) {
        if (data != null && data.length > 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // Null when no file is given or when the file does not decode.
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
