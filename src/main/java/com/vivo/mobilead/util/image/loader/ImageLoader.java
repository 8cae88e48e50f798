/*
 * Loads an image on a pool thread. If the disk cache lacks the url, the image is downloaded into
 * the cache first. The cached file is then read whole, and the callback gets either onSuccess with
 * the bytes and file, or onFail with ERROR_LOAD. Both callbacks run on the main thread.
 */
package com.vivo.mobilead.util.image.loader;

import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.IoUtil;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Loads an ad's image: from the disk cache, else downloaded into it; the callback is called on the main thread, where its callers touch their views. */
public class ImageLoader {
    /** The image could not be had. */
    public static final int ERROR_LOAD = 40214;
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        ThreadUtils2.executeOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheManager cache = CacheManager.getInstance();
                    // A cache hit skips the network entirely. Otherwise download must succeed
                    // before getFile is asked for the file.
                    if (!cache.contains(url)) {
                        download(url, cache);
                    }
                    final File file = cache.getFile(url);
                    // The whole file is read into memory so the callback gets the bytes alongside
                    // the file.
                    final byte[] data = Files.readAllBytes(file.toPath());
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(url, data, file);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from download, cache or read ends here. Its message, or "null"
                    // when it has none, goes into the error.
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(new VivoAdError(ERROR_LOAD, String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        });
    }

    private static void download(String url, CacheManager cache) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both connecting and each read give up after 10 seconds, and the timeout surfaces as an
        // exception to load.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        InputStream in = null;
        try {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            // A non-200 response or a failed cache write throws, which turns into onFail in load.
            if (!cache.putFile(url, in)) {
                throw new IllegalStateException("not cached");
            }
        } finally {
            // The stream is closed and the connection released on success and on failure alike.
            IoUtil.closeQuietly(in);
            connection.disconnect();
        }
    }
}
