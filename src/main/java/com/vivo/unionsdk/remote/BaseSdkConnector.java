package com.vivo.unionsdk.remote;

import android.content.Context;

/** A way of reaching the service app; it reports its state (0: connected) to its listener. */
public abstract class BaseSdkConnector {
    public interface Listener {
        void onStateChanged(int state);
    }

    protected final Context context;
    protected final String appId;
    protected int mode;
    protected final Listener listener;

    public BaseSdkConnector(Context context, String appId, int mode, Listener listener) {
        this.context = context;
        this.appId = appId;
        this.mode = mode;
        this.listener = listener;
    }

    public abstract void initSdk();

    public void release() {
    }
}
