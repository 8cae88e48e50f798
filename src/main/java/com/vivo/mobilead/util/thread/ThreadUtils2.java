/*
 * Sends Runnables and Callables to shared executors and Android Handlers, so callers choose where
 * their work runs. Three pools sit in static holder classes: one single-thread serial pool, one
 * fixed four-thread pool and one cached pool. The JVM builds each holder, and so its pool, on
 * first use of that holder. A main-looper Handler and a Handler on a dedicated HandlerThread cover
 * delayed and looper-bound work. Several methods compare Looper.myLooper() with the main looper to
 * choose between running inline and handing the work off.
 */
package com.vivo.mobilead.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ThreadUtils2 {

    /**
     * The Callable runs on the cached pool, and its result or exception is read through the
     * returned Future.
     */
    public static <T> Future<T> submitTask(Callable<T> callable) {
        return CachedPoolHolder.getPool().submit(callable);
    }

    public static void executeOnPool(Runnable runnable) {
        QuadPoolHolder.getPool().execute(runnable);
    }

    /**
     * On the main thread the runnable is queued on the four-thread pool and this call returns at
     * once; on any other thread it runs inline before this call returns.
     */
    public static void runAsyncIfNotMain(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            QuadPoolHolder.getPool().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void executeSerial(Runnable runnable) {
        SinglePoolHolder.getPool().execute(runnable);
    }

    public static class SinglePoolHolder {
        /**
         * Core and max size are both 1 and the deque is unbounded, so the pool never grows past
         * one thread. Tasks run one at a time in submission order, and the 15 s keep-alive has no
         * effect on the core thread.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(XorStringDecoder.decodeXor(new byte[]{}, 242)));
        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    public static class QuadPoolHolder {
        /**
         * Up to four tasks run at once and the rest wait in the unbounded deque, so no task is
         * rejected for capacity.
         */
        private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), new NamedThreadFactory(StringDecoder.decrypt2(new byte[]{}, 224)));
        public static ThreadPoolExecutor getPool() {
            return pool;
        }
    }

    public static class CachedPoolHolder {

        /**
         * The cached pool makes a new thread whenever none is idle and reuses idle threads, so a
         * burst of submitTask calls can start many threads.
         */
        private static ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory(StringDecoder.decrypt2(new byte[]{}, 82)));

        public static ExecutorService getPool() {
            return pool;
        }
    }

    /**
     * On the main thread r runs at once; on other threads it is posted and runs later, after
     * whatever is already queued on the main looper.
     */
    public static void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            MainHandlerHolder.getHandler().post(r);
        }
    }
    /**
     * Removes only pending posts of this same Runnable instance from the main handler; a run
     * already in progress is not stopped.
     */
    public static void cancelMainCallback(Runnable r) {
        MainHandlerHolder.getHandler().removeCallbacks(r);
    }

    public static class MainHandlerHolder {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Handler getHandler() {
            return mainHandler;
        }
    }

    // Clears everything pending on the work thread before posting the new work.
    public static void replaceDelayedWork(Runnable work, long delayMs) {
        // A null token removes every callback and message on the work handler, including work
        // posted by other callers; the new work then runs on the HandlerThread after delayMs, not
        // on the main thread.
        WorkHandlerHolder.getHandler().removeCallbacksAndMessages(null);
        WorkHandlerHolder.getHandler().postDelayed(work, delayMs);
    }

    public static void postDelayedOnMain(Runnable r, long delayMillis) {
        MainHandlerHolder.getHandler().postDelayed(r, delayMillis);
    }

    /**
     * Same effect as cancelMainCallback: it cancels main-handler posts of r, such as those made
     * through postDelayedOnMain.
     */
    public static void cancelScheduled(Runnable r) {
        MainHandlerHolder.getHandler().removeCallbacks(r);
    }

    public static class WorkHandlerHolder {
        private static final HandlerThread handlerThread = new HandlerThread(StringDecoder.decrypt2(new byte[]{}, 214));
        private static Handler handler;
        static {
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive; the thread is never quit, so it lives as long as the process.
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        public static Handler getHandler() {
            return handler;
        }
    }

}
