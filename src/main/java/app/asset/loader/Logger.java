/*
 * Every method is a gate over android.util.Log: while the shared enabled flag is true it forwards
 * tag and message at a fixed level, and otherwise it does nothing. The names are aliases grouped
 * by level: d through logMessage log at debug, v at verbose, i, info and logInfo at info, w
 * through logWarning at warning, and e, error and logError at error. Each error name also has a
 * form that takes a Throwable.
 */
package app.asset.loader;

import android.util.Log;

/**
 * The app's log: each call writes one line to the Android log under the tag given.
 */
public class Logger {
    /**
     * SdkBridge.setLoggingEnabled writes this flag, and each call reads it at the moment it logs,
     * so switching it off silences every method at once.
     */
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void logInit(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void logModule(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    /**
     * Passes the Throwable on, so Log prints its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, msg, tr);
    }
}
