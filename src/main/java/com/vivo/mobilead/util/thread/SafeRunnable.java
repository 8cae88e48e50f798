package com.vivo.mobilead.util.thread;

import com.vivo.mobilead.util.LogUtil;

/** A task whose failure is logged instead of ending its thread. */
public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            LogUtil.e("SafeRunnable", "task failed", t);
        }
    }

    public abstract void safelyRun();
}
