/*
 * Runnable that DiskLoadTask posts to the main thread; it hands the decoded bitmap to the task's
 * listener under the task's key and prints, instead of rethrowing, anything the listener throws.
 */
package app.image.loader;

import android.graphics.Bitmap;

/**
 * 在主线程回调从磁盘加载的图片
 */
public class BitmapPoster implements Runnable {
    public final DiskLoadTask diskLoadTask;
    public final Bitmap bitmap;

    public BitmapPoster(DiskLoadTask diskLoadTask, Bitmap bitmap) {
        this.diskLoadTask = diskLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            diskLoadTask.listener.onSuccess(diskLoadTask.key, this.bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
