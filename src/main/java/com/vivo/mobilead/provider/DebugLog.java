/*
 * Passes error and debug messages on to Logger only while the shared enabled flag is true, and
 * drops them otherwise.
 */
package com.vivo.mobilead.provider;

import app.asset.loader.Logger;

public class DebugLog {
    private static volatile boolean enabled;

    public static void error(String tag, String msg) {
        if (enabled) {
            Logger.error(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Logger.debug(tag, msg);
        }
    }
}
