package com.vivo.mobilead.antifraud.report;

import android.content.Context;

/** The application context of the anti-fraud collection, set by {@link com.vivo.mobilead.antifraud.VivoAntiFraud#init}. */
public class AppContextHolder {
    public static volatile Context context;
}
