package com.vivo.mobilead.provider;

import support.logging.LogPrinter;

public class DebugLog {
    private static volatile boolean enabled;

    public static void error(String tag, String msg) {
        if (enabled) {
            LogPrinter.error(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            LogPrinter.debug(tag, msg);
        }
    }
}
