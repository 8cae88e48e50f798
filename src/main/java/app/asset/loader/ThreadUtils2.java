package app.asset.loader;

import android.os.Handler;

/** The same main-thread helper under the names its other callers use. */
public class ThreadUtils2 extends ThreadUtils {
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void post4(Runnable task) {
        post(task);
    }

    public static void postDelayed3(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }
}
