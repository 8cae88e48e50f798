/*
 * Routes tagged log messages to logcat and, once init has created one, to a size-capped file
 * logger, with switches read from system properties when the class loads. Each public level method
 * passes an Android log level number to logChunked. logChunked prefixes the message with optional
 * tag, process and thread parts, splits it into 4000-character pieces and hands each piece to
 * dispatch. dispatch picks the logcat call by level and throwable, then forwards the piece to the
 * file logger if one exists. Until init runs, processName is empty, no file is written and
 * isDebuggable returns false.
 */
package com.vivo.httpdns.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vivo.httpdns.util.SystemPropertyReader;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import logsupport.logcat.LogcatWriter;

public final class HttpDnsLogger {
    public static final boolean traceEnabled = SystemPropertyReader.getString(StringDecoder.decrypt2(new byte[]{}, 0x17), StringDecoder.decrypt2(new byte[]{}, 0x83))
            .equals(StringDecoder.decrypt2(new byte[]{}, 0x4f));
    private static final boolean logcatEnabled = XorStringDecoder.decodeXor(new byte[]{}, 0x9b)
            .equals(SystemPropertyReader.getString(StringDecoder.decrypt2(new byte[]{}, 0x73), XorStringDecoder.decodeXor(new byte[]{}, 0x58)));
    private static final boolean fileLogEnabled = SystemPropertyReader.getBoolean(XorStringDecoder.decodeXor(new byte[]{}, 0x6f), false);
    public static final boolean envDebug = SystemPropertyReader.getString(StringDecoder.decrypt2(new byte[]{}, 0xda), XorStringDecoder.decodeXor(new byte[]{}, 0xe6))
            .equals(StringDecoder.decrypt2(new byte[]{}, 0x93));
    /**
     * Needs envDebug and at least one sink switch; enabled and logEnabled copy this value. The
     * logging methods here do not test it themselves, so callers such as isAppDebuggable check it
     * before logging.
     */
    public static final boolean internalLogEnabled = envDebug && (logcatEnabled || fileLogEnabled);
    public static final boolean enabled = internalLogEnabled;
    public static final boolean logEnabled = internalLogEnabled;
    private static final boolean showTag = SystemPropertyReader.getBoolean(StringDecoder.decrypt2(new byte[]{}, 0x5b), true);
    private static final boolean showThread = SystemPropertyReader.getBoolean(XorStringDecoder.decodeXor(new byte[]{}, 0x14), true);
    private static final boolean showProcess = SystemPropertyReader.getBoolean(StringDecoder.decrypt2(new byte[]{}, 0x9b), true);

    /**
     * Read in megabytes; the default of -1 is raised to the 5 MB floor in init.
     */
    private static final int maxFileSizeMb = SystemPropertyReader.getInt(StringDecoder.decrypt2(new byte[]{}, 0x9f), -1);
    /**
     * Set only by init with a non-null context, and stays false otherwise.
     */
    private static boolean debuggable = false;
    /**
     * Empty until init runs; buildMessage inserts it whenever showProcess is set.
     */
    private static String processName = "";

    // Encoded constants that this class does not read.
    private static final String text87 = StringDecoder.decrypt2(new byte[]{}, 0x57);
    private static final String text16 = XorStringDecoder.decodeXor(new byte[]{}, 0x10);

    private static final String text128 = StringDecoder.decrypt2(new byte[]{}, 0x80);
    private static final String text203 = StringDecoder.decrypt2(new byte[]{}, 0xcb);
    private static final String text99 = XorStringDecoder.decodeXor(new byte[]{}, 0x63);
    private static final String text14 = XorStringDecoder.decodeXor(new byte[]{}, 0x0e);
    private static final String text192 = StringDecoder.decrypt2(new byte[]{}, 0xc0);
    private static final String text233 = XorStringDecoder.decodeXor(new byte[]{}, 0xe9);
    private static final String text206 = StringDecoder.decrypt2(new byte[]{}, 0xce);
    private static final String text15 = StringDecoder.decrypt2(new byte[]{}, 0x0f);
    /**
     * Created at most once, under the class lock in init; while null, only logcat receives output.
     */
    private static FileLogger fileLogger = null;

    public static void init(@NonNull Context context, boolean fileLogEnabledFlagSet) {
        Context appContext = context;
        if (appContext != null) {
            // Reads the flag from the context as passed, before it is replaced by the application
            // context.
            debuggable = isAppDebuggable(context);
            appContext = context.getApplicationContext();
            String fullPkgName = appContext.getPackageName();
            int index = fullPkgName.lastIndexOf(XorStringDecoder.decodeXor(new byte[]{}, 0x82));

            // index > 0 means the separator occurs after the first character, and the process name
            // becomes everything after its last occurrence. A name without it (index -1) or
            // starting with it (index 0) is used whole.
            if (index > 0) {
                processName = fullPkgName.substring(index + 1);
            } else {
                processName = fullPkgName;
            }
        }
        // Either the property or the caller's flag turns file output on, but a context is still
        // required to find a directory.
        if ((fileLogEnabled || fileLogEnabledFlagSet) && appContext != null) {
            synchronized (HttpDnsLogger.class) {
                // Checked inside the lock so that concurrent init calls create only one
                // FileLogger.
                if (fileLogger == null) {
                    File logDir = appContext.getExternalFilesDir(StringDecoder.decrypt2(new byte[]{0x78, 0x62, 0x48, 0x46, 0x74, 0x5a, 0x6a, 0x38, 0x6b, 0x75, 0x48, 0x4d, 0x6f, 0x4d, 0x2b, 0x6f, 0x0a}, 0xad));
                    // Returning here leaves fileLogger null, so a later init call can try again.
                    if (logDir == null) {
                        return;
                    }
                    if (!logDir.exists()) {
                        boolean mkdirs = logDir.mkdirs();
                        if (!mkdirs) {
                            return;
                        }
                    }
                    File logFile = new File(logDir, StringDecoder.decrypt2(new byte[]{}, 0xb0));
                    fileLogger = new FileLogger(logFile, processName);
                    // Clamps the size to 5..100 MB: the default -1 becomes 5 and 250 becomes 100.
                    // For 5 the limit is 5 * 1024 * 1024 = 5242880 bytes.
                    int ts = maxFileSizeMb;
                    if (ts < 5) {
                        ts = 5;
                    }
                    if (ts > 100) {
                        ts = 100;
                    }
                    fileLogger.setMaxFileSize(ts * 1024 * 1024L); // 转换为字节
                }
            }
        }
    }

    /**
     * Level 2 equals Log.VERBOSE, which dispatch switches on; the other wrappers pass 3 to 6 for
     * DEBUG through ERROR.
     */
    public static void verbose(String text, final String str2) {
        logChunked(2, text, str2, null);
    }

    public static void verboseWithThrowable(String text, final String str2, Throwable th) {
        logChunked(2, text, str2, th);
    }

    public static void debug(String text, final String str2) {
        logChunked(3, text, str2, null);
    }

    public static void debugWithThrowable(String text, final String str2, Throwable th) {
        logChunked(3, text, str2, th);
    }

    public static void info(String text, final String str2) {
        logChunked(4, text, str2, null);
    }

    public static void infoWithThrowable(String text, final String str2, Throwable th) {
        logChunked(4, text, str2, th);
    }

    public static void warn(String text, final String str2) {
        logChunked(5, text, str2, null);
    }

    public static void warnWithThrowable(String text, final String str2, Throwable th) {
        logChunked(5, text, str2, th);
    }

    public static void error(String text, final String str2) {
        logChunked(6, text, str2, null);
    }

    /**
     * Overload that forwards its arguments unchanged to errorWithThrowable.
     */
    public static void error(String text, final String str2, Throwable th) {
        errorWithThrowable(text, str2, th);
    }

    public static void errorWithThrowable(String text, final String str2, Throwable th) {
        logChunked(6, text, str2, th);
    }

    /**
     * Prefix order is tag, process, thread id and name, then the message. Each part is dropped
     * when its property is false, so with all three false the message comes back unchanged.
     */
    private static String buildMessage(String tag, String str) {
        return (showTag ? StringDecoder.decrypt2(new byte[]{}, 0x70) + tag + StringDecoder.decrypt2(new byte[]{}, 0x61) : "")
                + (showProcess ? StringDecoder.decrypt2(new byte[]{}, 0x98) + processName + XorStringDecoder.decodeXor(new byte[]{}, 0x7c) : "")
                + (showThread ? XorStringDecoder.decodeXor(new byte[]{}, 0xe8) + Thread.currentThread().getId() + StringDecoder.decrypt2(new byte[]{}, 0x4c) + Thread.currentThread().getName() + XorStringDecoder.decodeXor(new byte[]{}, 0x32) : "")
                + str;
    }

    private static final int MAX_MESSAGE_LENGTH = 4000;

    /**
     * Copies the field once so the null check and the call use the same instance; returns false
     * when init never created a file logger.
     */
    public static boolean flush() {
        FileLogger logger = HttpDnsLogger.fileLogger;
        if (logger != null) {
            logger.flushPending();
            return true;
        }
        return false;
    }

    /**
     * buildMessage embeds the caller's tag in the message before the tag is swapped for a fixed
     * one when showTag is set. Example: a 9000-character message is sent as pieces 0-4000,
     * 4000-8000 and 8000-9000, each with the same throwable. An empty result makes no dispatch
     * call.
     */
    private static void logChunked(int logLevel, String tag, String message, Throwable tr) {
        String fullMessage = buildMessage(tag, message);
        if (showTag) {
            tag = XorStringDecoder.decodeXor(new byte[]{}, 0xd7);
        }

        int offset = 0;
        while (offset < fullMessage.length()) {
            String chunk = (fullMessage.length() < offset + MAX_MESSAGE_LENGTH)
                    ? fullMessage.substring(offset)
                    : fullMessage.substring(offset, offset + MAX_MESSAGE_LENGTH);
            dispatch(logLevel, tag, chunk, tr);
            offset += MAX_MESSAGE_LENGTH;
        }
    }

    /**
     * Verbose and debug reach logcat only when logcatEnabled is set, while info, warn and error
     * always go to LogcatWriter. Every level goes to fileLogger when it exists. A level outside
     * 2..6 matches no case and is dropped.
     */
    private static void dispatch(int logLevel, String tag, String message, Throwable tr) {
        try {
            switch (logLevel) {
                case Log.VERBOSE:
                    if (logcatEnabled) {
                        if (tr == null) {
                            LogcatWriter.verbose(tag, message);
                        } else {
                            LogcatWriter.verboseWithThrowable(tag, message, tr);
                        }
                    }
                    if (fileLogger != null) {
                        fileLogger.logVerbose(tag, message, tr);
                    }
                    break;
                case Log.DEBUG:
                    if (logcatEnabled) {
                        if (tr == null) {
                            LogcatWriter.debug(tag, message);
                        } else {
                            LogcatWriter.debugWithThrowable(tag, message, tr);
                        }
                    }
                    if (fileLogger != null) {
                        fileLogger.logDebug(tag, message, tr);
                    }
                    break;
                case Log.INFO:
                    if (tr == null) {
                        LogcatWriter.info(tag, message);
                    } else {
                        LogcatWriter.infoWithThrowable(tag, message, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.logInfo(tag, message, tr);
                    }
                    break;
                case Log.WARN:
                    if (tr == null) {
                        LogcatWriter.warn(tag, message);
                    } else {
                        LogcatWriter.warnWithThrowable(tag, message, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.logWarn(tag, message, tr);
                    }
                    break;
                case Log.ERROR:
                    if (tr == null) {
                        LogcatWriter.error(tag, message);
                    } else {
                        LogcatWriter.errorWithThrowable(tag, message, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.logError(tag, message, tr);
                    }
                    break;
            }
        } catch (Exception e) {
            // Failures are reported with Log.e directly, not through this class, so a failing sink
            // cannot loop back into dispatch.
            Log.e(XorStringDecoder.decodeXor(new byte[]{}, 0xea), StringDecoder.decrypt2(new byte[]{}, 0x49) + e);
        }
    }

    /**
     * Returns false if reading the application flags throws. On the first init its own log calls
     * run before fileLogger exists, so they reach logcat only.
     */
    private static boolean isAppDebuggable(Context context) {
        boolean debuggable = false;
        try {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            if (internalLogEnabled) {
                HttpDnsLogger.infoWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 0xe9), XorStringDecoder.decodeXor(new byte[]{}, 0xc6), e);
            }
        }
        if (internalLogEnabled) {
            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 0x92), XorStringDecoder.decodeXor(new byte[]{}, 0x7d) + debuggable);
        }
        return debuggable;
    }

    /**
     * Holds the result from the last init call made with a non-null context.
     */
    public static boolean isDebuggable() {
        return debuggable;
    }


}
