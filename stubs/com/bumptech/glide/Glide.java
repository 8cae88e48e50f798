/*
 * Stand-in for Glide (com.github.bumptech.glide), only the members this project calls. The real AAR needs
 * androidx.exifinterface, which the package registry here does not serve. It loads a picture by URL into a Bitmap.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
