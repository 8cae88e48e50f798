/* Stand-in for Glide's RequestBuilder (see Glide.java): downloads the URL off the caller's thread and decodes it. */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.FutureTarget;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {
    private String url;
    private Integer resourceId;

    public RequestBuilder<T> load(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /** Shows a resource at once, a URL's picture once it is downloaded. */
    public void into(final ImageView view) {
        // In this stub a resource id is shown at once and wins over a URL loaded after it, unlike
        // Glide, where the last load replaces the model and loading is asynchronous.
        if (resourceId != null) {
            view.setImageResource(resourceId);
            return;
        }
        if (url == null || url.isEmpty()) return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                main.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception ignored) {
            }
        }).start();
    }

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
