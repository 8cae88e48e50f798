/*
 * Handler for a named looper that asks ThreadManager to drop it once no message has been sent or
 * handled for IDLE_TIMEOUT_MS. sendMessageAtTime records the latest delivery time of ordinary
 * messages and cancels any pending quit. After each dispatch, scheduleIdleQuit queues the quit
 * message 10 s ahead. When the quit message is handled, ThreadManager removes this handler and
 * quits its looper, and released stops any further re-arming.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.ic.VLog;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IdleQuitHandler extends Handler {
    private static final String TAG = null;
    /**
     * What code of the self-sent quit message. sendMessageAtTime leaves it out, so the timer's own
     * message never counts as work.
     */
    private static final int MSG_QUIT = -27;
    private static final int IDLE_TIMEOUT_MS = 10000;
    private static final boolean ENABLED = true;

    private final String name;
    private boolean released = false;
    /**
     * Latest uptime for which an ordinary message was scheduled. It starts at -1, so the first
     * dispatch always arms the timer.
     */
    private long scheduledTime = -1;

    public IdleQuitHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
        log(XorStringDecoder.decodeXor(new byte[]{}, 243));
    }

    // Re-arms the quit message so the looper is released after a period without new work.
    private void scheduleIdleQuit() {
        if (!ENABLED || released) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A negative value means later work is still queued. For example, now 1000 and
        // scheduledTime 6000 give -5000, so nothing is re-armed until that later message is
        // dispatched.
        long delay = now - scheduledTime;
        log(XorStringDecoder.decodeXor(new byte[]{}, 169) + delay + XorStringDecoder.decodeXor(new byte[]{}, 69));
        if (delay >= 0) {
            removeMessages(MSG_QUIT);
            sendEmptyMessageDelayed(MSG_QUIT, IDLE_TIMEOUT_MS);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        log(XorStringDecoder.decodeXor(new byte[]{}, 39) + msg.what);
        // Re-arming after the message has run makes the 10 s countdown start when its work ends.
        super.dispatchMessage(msg);
        scheduleIdleQuit();
    }

    @Override
    public void handleMessage(Message msg) {
        log(StringDecoder.decrypt(new byte[]{}, 42) + msg.what);
        if (msg.what == MSG_QUIT) {
            // removeHandler quits the looper, which discards undelivered messages. Setting
            // released blocks the re-arm that dispatchMessage would otherwise do next.
            ThreadManager.getInstance().removeHandler(name);
            removeMessages(MSG_QUIT);
            released = true;
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        log(XorStringDecoder.decodeXor(new byte[]{}, 75) + msg.what);
        // Only a later delivery time moves scheduledTime forward, so an earlier message cannot
        // shorten the window.
        if (msg.what != MSG_QUIT && scheduledTime < uptimeMillis) {
            scheduledTime = uptimeMillis;
            removeMessages(MSG_QUIT);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    private void log(String msg) {
        msg = name + StringDecoder.decrypt(new byte[]{}, 255) + msg;
        VLog.d(StringDecoder.decrypt(new byte[]{}, 105), msg);
    }
}
