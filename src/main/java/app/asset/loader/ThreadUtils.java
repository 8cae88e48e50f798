/*
 * Queues tasks on the main thread through one Handler bound to the main looper, so any thread may
 * call post or postDelayed.
 */
package app.asset.loader;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
