package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountCache;

/** The client's first step: load the accounts it kept, so the user-info calls find them. */
public class SdkBootstrap {
    public static void init(Context context) {
        AccountCache.getInstance().init(context.getApplicationContext());
    }
}
