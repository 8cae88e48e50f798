/* Stand-in for Glide's RequestBuilder (see Glide.java): downloads the URL off the caller's thread and decodes it. */
package com.bumptech.glide;

import android.graphics.BitmapFactory;

import com.bumptech.glide.request.FutureTarget;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {
    private String url;

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    @SuppressWarnings("unchecked")
    public FutureTarget<T> submit() {
        FutureTarget<T> target = new FutureTarget<>(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return (T) BitmapFactory.decodeStream(in);
            }
        });
        new Thread(target).start();
        return target;
    }
}
