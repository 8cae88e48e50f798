/*
 * Keeps downloaded files on disk, one per key, under the app's cache folder in the mobilead
 * directory. getFile maps a key to a file named by the key's MD5, and contains, putFile and
 * getBitmap all go through it. Nothing works before the SDK's context is set: getFile then returns
 * null, so contains and putFile answer false and getBitmap null. Writes go to a temporary file
 * first and are renamed into place.
 */
package com.vivo.mobilead.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.util.IoUtil;
import com.vivo.mobilead.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The SDK's disk cache of downloaded files (images, videos, pages), one file per key under the app's cache folder. */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Recomputed on each call, so the folder is created once the context becomes available; the
     * mkdirs result is not checked.
     */
    private File dir() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "mobilead");
        dir.mkdirs();
        return dir;
    }

    /** The cache file of a key, whether it exists or not; null before the SDK init. */
    public File getFile(String key) {
        File dir = dir();
        if (dir == null || key == null) {
            return null;
        }
        try {
            // Hashing gives each key a fixed 32-character hex name that is safe as a file name,
            // whatever characters the key holds.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // If MD5 is unavailable, the key's hashCode is used as the name instead.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    public boolean contains(String key) {
        File file = getFile(key);
        return file != null && file.isFile();
    }

    /** Stores the stream under the key; false when it could not be written whole. */
    public boolean putFile(String key, InputStream in) {
        File file = getFile(key);
        if (file == null || in == null) {
            return false;
        }
        // Writing to a sibling .tmp file and renaming it means contains and getBitmap never see a
        // half-written file under the real name.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The stream is closed before the rename so that all data is flushed; out is cleared
            // so that finally does not close it a second time.
            out.close();
            out = null;
            // The rename's own result decides the return value.
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogUtil.error(TAG, "cannot cache " + key, e);
            // Removes the partial temporary file after a failed write.
            tmp.delete();
            return false;
        } finally {
            // Closes out only when an exception left it open; the input stream is not closed here,
            // so the caller keeps ownership of it.
            IoUtil.closeQuietly(out);
        }
    }

    public Bitmap getBitmap(String key) {
        File file = getFile(key);
        // Null when the file is missing or BitmapFactory cannot decode it.
        return file != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public Bitmap decodeBitmap(String key) {
        return getBitmap(key);
    }
}
