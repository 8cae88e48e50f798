package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

import app.bootstrap2.SdkBridge;

/**
 * Stand-in for the dynamic client's host context: without a dynamic client the host is the
 * game itself, so this is the game's own context.
 */
public class HostContext {
    public static Context get() {
        return SdkBridge.getSharedInstance().getContext();
    }
}
