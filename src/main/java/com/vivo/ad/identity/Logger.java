/*
 * Sends Android log output only when the static enabled flag is set, and puts a common prefix on
 * every tag.
 */
package com.vivo.ad.identity;

import android.util.Log;

import app.crypto.StringDecoder;

public class Logger {
    /**
     * Defaults to false and is public and mutable. IdProvider also checks it so that it builds no
     * message text when logging is off.
     */
    public static boolean enabled = false;

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(StringDecoder.decrypt2(new byte[]{}, 216) + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(StringDecoder.decrypt2(new byte[]{}, 25) + tag, msg, throwable);
        }
    }
}
