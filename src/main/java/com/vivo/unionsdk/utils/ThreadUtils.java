/*
 * Gives callers two places to run work. One is a shared cached pool of daemon threads named
 * union-1, union-2 and so on. The other is a main-looper Handler, made on first use, for posting,
 * delaying and cancelling SafetyTask callbacks. UI tasks are SafetyTasks, so a throw from one is
 * logged instead of escaping on the main thread.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // The counter is shared by all threads this factory makes, so the names keep rising for
        // the life of the process.
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "union-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive by themselves.
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService WORKER = Executors.newCachedThreadPool(sThreadFactory);
    private static Handler uiHandler;

    /**
     * Synchronized on the class, so concurrent first calls still make only one Handler.
     */
    private static synchronized Handler ui() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void runOnWorkerThread(Runnable task) {
        WORKER.execute(task);
    }

    public static void runOnUiThread(SafetyTask task) {
        ui().post(task);
    }

    public static void runOnUiThread(long delayMillis, SafetyTask task) {
        ui().postDelayed(task, delayMillis);
    }

    public static void removeFromUiThread(SafetyTask task) {
        // Callbacks are matched by object identity, so pass the same SafetyTask instance that was
        // posted.
        ui().removeCallbacks(task);
    }
}
