/*
 * Builds a named request fluently: newCall first, then withContext and setCallback, each of which
 * returns the same object. call() then hands that object to the doCall method of SdkManager's
 * proxy client.
 */
package com.vivo.unionsdk.open.template;

import android.content.Context;

import com.vivo.unionsdk.client.launcher.SdkManager;

/** A named call handed to the SDK client's {@code doCall}; the answer comes back through its callback. */
public class SdkCall {
    private final String call;
    private Context context;
    private SdkCallback callback;

    private SdkCall(String call) {
        this.call = call;
    }

    public static SdkCall newCall(String call) {
        return new SdkCall(call);
    }

    public SdkCall withContext(Context context) {
        this.context = context;
        return this;
    }

    public SdkCall setCallback(SdkCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Context and callback stay null unless set before this; the object itself is passed on, so
     * the receiver sees any later changes to it.
     */
    public void call() {
        SdkManager.getInstance().getProxyClient().doCall(this);
    }

    public String getCall() {
        return call;
    }

    public Context getContext() {
        return context;
    }

    public SdkCallback getCallback() {
        return callback;
    }
}
