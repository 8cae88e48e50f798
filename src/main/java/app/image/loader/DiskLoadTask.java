/*
 * Runs one disk read for a URL: it looks up the stored path in the loader's memoryCache, decodes
 * that file with BitmapFactory, and posts a non-null bitmap to the main thread through
 * BitmapPoster. A missing file or any exception during decoding goes to listener.onError instead.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.sdk.core.common.task.OnReadyListener;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;

/**
 * 从磁盘进行图片的加载操作,在子线程执行
 */

public class DiskLoadTask extends OnReadyListener {
    /**
     * 图片加载器
     */
    public final BitmapLoader bitmapLoader;
    /**
     * 图片URL
     */
    public final String key;
    /**
     * 回调监听
     */
    public final BitmapLoader.Listener listener;

    /**
     * 构造函数
     *
     * @param bitmapLoader 图片加载器
     * @param key          此key
     * @param listener     回调监听
     */
    public DiskLoadTask(BitmapLoader bitmapLoader, String key, BitmapLoader.Listener listener) {
        this.bitmapLoader = bitmapLoader;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void execute() {
        // The mapping is read again here, after loadFromDisk has already checked it.
        File file = new File(BitmapLoader.getMemoryCache(bitmapLoader).get(key));
        boolean exist = file.exists();
        if (exist) {
            try {
                Logger.log(StringDecoder.decrypt2(new byte[]{}, 189), XorStringDecoder.decodeXor(new byte[]{}, 134) + BitmapLoader.getMemoryCache(bitmapLoader).get(key));  // 从磁盘加载
                Bitmap bitmap = BitmapFactory.decodeFile(BitmapLoader.getMemoryCache(bitmapLoader).get(key));
                Logger.log(StringDecoder.decrypt2(new byte[]{}, 238), XorStringDecoder.decodeXor(new byte[]{}, 182) + (bitmap == null));
                // A null bitmap makes getByteCount throw, so a failed decode ends in the catch
                // below and reaches onError.
                Logger.log(StringDecoder.decrypt2(new byte[]{}, 49), StringDecoder.decrypt2(new byte[]{}, 154) + bitmap.getByteCount() + XorStringDecoder.decodeXor(new byte[]{}, 149) + BitmapLoader.getSizeText(bitmap.getByteCount()));
                if (bitmap != null) {
                    ThreadUtils.getMainHandler().post(new BitmapPoster(this, bitmap));
                }
            } catch (Throwable e) {
                // Errors are reported on the executor thread that runs this task, while successes
                // reach the listener on the main thread.
                listener.onError(key, XorStringDecoder.decodeXor(new byte[]{}, 98));
                e.printStackTrace();
            }
        } else {
            listener.onError(key, XorStringDecoder.decodeXor(new byte[]{}, 118));
        }

    }
}
