/*
 * Keeps one lazily created shared dispatcher that holds one ResponseListener and forwards a
 * readiness flag to it.
 */
package app.deeplink.ui;

import app.crypto.XorStringDecoder;

public class ResponseDispatcher {
    public static ResponseDispatcher instance;
    public ResponseListener listener;

    public ResponseDispatcher() {
        XorStringDecoder.decodeXor(new byte[]{}, 186);
        listener = null;
    }

    /**
     * Creates the instance on first call with no locking, so it is only guaranteed single when
     * first reached from one thread.
     */
    public static ResponseDispatcher getInstance() {
        if (instance == null) {
            instance = new ResponseDispatcher();
        }
        return instance;
    }

    /**
     * setListener must be called first. With the listener still null this throws
     * NullPointerException.
     */
    public void dispatchResponse(boolean isReady) {
        listener.onResponse(isReady);
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResponse(boolean isReady);
    }
}
