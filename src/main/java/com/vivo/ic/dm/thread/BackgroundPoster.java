/*
 * Runs work on one process-wide background looper thread that is started when the class loads, so
 * every static method can use its handler without setup. Work is queued on that thread, replaces
 * earlier pending work tagged with the same what code, or runs inline when the caller is already
 * on that thread.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.crypto.StringDecoder;

public class BackgroundPoster {
    private static HandlerThread thread = new NamedHandlerThread(StringDecoder.decrypt(new byte[]{}, 40));
    private static Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void postReplaceable(int what, Runnable runnable) {
        // Dropping pending messages with this what code first leaves only the newest runnable
        // queued for it.
        handler.removeMessages(what);
        Message msg = Message.obtain(handler, runnable);
        msg.what = what;
        msg.sendToTarget();
    }

    public static void post(Runnable runnable) {
        postDelayedWithPriority(runnable, 0, 5);
    }

    public static void postWithPriority(Runnable runnable, int priority) {
        postDelayedWithPriority(runnable, 0, priority);
    }

    public static void postDelayedWithPriority(Runnable runnable, long delay, int priority) {
        // Java thread priorities run from 1 to 10, and post passes 5, the normal level. A call
        // made from the background thread itself runs at once and ignores the delay.
        thread.setPriority(priority);
        if (thread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public interface Callback {
        void accept(Object result);
    }
}
