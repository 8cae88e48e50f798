package com.vivo.mobilead.util.image.loader.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

/**
 * Told of an image load. Callers take the result in the form they need: the file and its bytes, or the decoded
 * bitmap (under either name); each form hands on to the next by default.
 */
public abstract class ImageLoadCallback {
    public void onSuccess(String url, byte[] data, File file) {
        onSuccess(url, data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    public void onSuccess(String url, Bitmap bitmap) {
        onImageLoaded(url, bitmap);
    }

    public void onImageLoaded(String url, Bitmap bitmap) {
    }

    public void onFail(VivoAdError error) {
    }
}
