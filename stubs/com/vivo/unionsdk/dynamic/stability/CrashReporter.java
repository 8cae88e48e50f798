package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/** Stand-in for the vendor's crash collector: it logs each error it is given. */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void report(Throwable t, boolean fromClient) {
        LOG.e("CrashReporter", "client=" + fromClient, t);
    }
}
