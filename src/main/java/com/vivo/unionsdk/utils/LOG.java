/*
 * Wraps android.util.Log so that every tag carries the prefix set by init. Debug lines are dropped
 * unless DEBUG is true, while info, warning and error lines are always written. Call init before
 * logging if the prefix is wanted.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

/** The SDK's log: one prefix for every tag, debug lines only while {@link #DEBUG} is on. */
public class LOG {
    /**
     * Public and mutable, so any caller can turn debug output on at run time; it gates only the
     * two d methods.
     */
    public static boolean DEBUG = false;
    /**
     * Empty until init runs, so lines logged earlier carry the bare tag.
     */
    private static String prefix = "";

    public enum LopPrefix {
        SDKTOAPK
    }

    public static void init(LopPrefix lopPrefix) {
        // With SDKTOAPK, a tag "Net" is written as "SDKTOAPK:Net".
        prefix = lopPrefix.name() + ":";
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null msg into the text "null" rather than passing null on to
            // Log.
            Log.d(prefix + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.d(prefix + tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(prefix + tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        Log.w(prefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(prefix + tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(prefix + tag, String.valueOf(msg), t);
    }
}
