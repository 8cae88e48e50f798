package com.vivo.unionsdk.remote;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * The connector used when no service app of a usable version is installed: it cannot reach one,
 * so it reports state 4 and the SDK falls back to its local client.
 */
public class ServicePlugin extends BaseSdkConnector {
    public static final int STATE_NO_SERVICE = 4;

    public ServicePlugin(Context context, String appId, int mode, Listener listener) {
        super(context, appId, mode, listener);
    }

    @Override
    public void initSdk() {
        LOG.i("ServicePlugin", "no service app for " + context.getPackageName());
        listener.onStateChanged(STATE_NO_SERVICE);
    }
}
