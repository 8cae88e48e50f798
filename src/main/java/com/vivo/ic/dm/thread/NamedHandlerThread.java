/*
 * HandlerThread whose Android priority is set by the caller. With the name-only constructor it
 * follows PriorityThread.priorityEnabled: background priority when the flag is set, default
 * otherwise.
 */
package com.vivo.ic.dm.thread;

import android.os.HandlerThread;
import android.os.Process;

import com.vivo.ic.VLog;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NamedHandlerThread extends HandlerThread {
    private static final String TAG = null;

    public NamedHandlerThread(String name) {
        super(name, isPriorityEnabled(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    private static boolean isPriorityEnabled(String name) {
        // The flag is read once, at construction, so later changes leave this thread as it is.
        boolean enabled = PriorityThread.priorityEnabled;
        VLog.d(StringDecoder.decrypt(new byte[]{}, 172), StringDecoder.decrypt(new byte[]{}, 176) + enabled + XorStringDecoder.decodeXor(new byte[]{}, 229) + name);
        return enabled;
    }

    public NamedHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
