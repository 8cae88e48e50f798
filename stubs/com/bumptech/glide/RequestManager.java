/* Stand-in for Glide's RequestManager (see Glide.java): starts a bitmap request. */
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }
}
