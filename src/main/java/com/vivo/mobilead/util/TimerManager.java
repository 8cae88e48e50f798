package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Delayed exposure work per shown ad, keyed by its show time: it runs after its delay unless the ad goes away first
 * ({@link #cancel}); a click on the ad runs it at once ({@link #markClicked}).
 */
public class TimerManager {
    private static final TimerManager INSTANCE = new TimerManager();
    private final Map<Long, Runnable> pending = new HashMap<>();

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(final long key, final Runnable task, long delayMillis, AdInfo ad) {
        cancel(key);
        Runnable once = new Runnable() {
            @Override
            public void run() {
                if (take(key) != null) {
                    task.run();
                }
            }
        };
        pending.put(key, once);
        ThreadUtils2.postDelayedOnMain(once, Math.max(0, delayMillis));
    }

    public synchronized void cancel(long key) {
        Runnable task = pending.remove(key);
        if (task != null) {
            ThreadUtils2.cancelMainCallback(task);
        }
    }

    public void markClicked(long key) {
        Runnable task;
        synchronized (this) {
            task = pending.get(key);
        }
        if (task != null) {
            ThreadUtils2.cancelMainCallback(task);
            ThreadUtils2.runOnMainThread(task);
        }
    }

    private synchronized Runnable take(long key) {
        return pending.remove(key);
    }
}
