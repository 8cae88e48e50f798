/*
 * Thread that lowers its own Android priority to background before running its target, but only if
 * the static priorityEnabled flag is set when run starts. The constructors just forward to
 * Thread's matching ones.
 */
package com.vivo.ic.dm.thread;

import android.os.Process;

import com.vivo.ic.VLog;

import app.crypto.XorStringDecoder;

public class PriorityThread extends Thread {
    private static final String TAG = XorStringDecoder.decodeXor(new byte[]{}, 229);
    /**
     * Public, non-volatile flag that is also read by NamedHandlerThread. Here it is checked at run
     * time, there at construction.
     */
    public static boolean priorityEnabled = false;

    public PriorityThread() {
    }

    @Override
    public void run() {
        if (priorityEnabled) {
            try {
                // The one-argument form applies to the calling thread, which inside run is this
                // thread. A failure is only logged, and the task still runs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                VLog.i(XorStringDecoder.decodeXor(new byte[]{}, 17), XorStringDecoder.decodeXor(new byte[]{}, 66) + e.getMessage());
            }
        }
        // Runs the constructor's Runnable if one was given. With no target, nothing runs unless a
        // subclass overrides run.
        super.run();
    }

    public PriorityThread(Runnable target) {
        super(target);
    }

    public PriorityThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public PriorityThread(String name) {
        super(name);
    }

    public PriorityThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public PriorityThread(Runnable target, String name) {
        super(target, name);
    }

    public PriorityThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public PriorityThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
    }
}
