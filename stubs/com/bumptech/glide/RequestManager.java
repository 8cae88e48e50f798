/* Stand-in for Glide's RequestManager (see Glide.java): starts a bitmap request. */
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }

    public RequestBuilder<Bitmap> load(String url) {
        return new RequestBuilder<Bitmap>().load(url);
    }

    public RequestBuilder<Bitmap> load(Integer resourceId) {
        return new RequestBuilder<Bitmap>().load(resourceId);
    }
}
