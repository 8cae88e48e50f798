/*
 * Thin wrapper over android.util.Log that puts a fixed decoded prefix in front of every tag and
 * returns Log's own result.
 */
package com.vivo.secboxsdk.util;

import android.util.Log;

import app.crypto.StringDecoder;

public final class Logger {

    private static String withTag(String tag) {
        return StringDecoder.decode(new byte[]{}, 230) + tag;
    }

    public static  int logError(String tag, String msg) {
        return Log.e(withTag(tag), msg);
    }

    public static  int logInfo(String tag, String msg) {
        return Log.i(withTag(tag), msg);
    }

    public static  int logErrorWithCause(String tag, String msg, Throwable tr) {
        return Log.e(withTag(tag), msg, tr);
    }

}
