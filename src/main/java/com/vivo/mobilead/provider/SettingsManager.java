/*
 * Singleton that runs value lookups through a ContentUriAccessor on its own HandlerThread, caches
 * the results for types 0, 1, 2 and 4 in static fields, and counts how often each lookup ended
 * with a value or with null. Each fetchValue method posts a request and blocks on the shared lock
 * for up to 2 seconds until the worker's handler stores the result and calls notify. After the
 * first uncached fetch, a content observer is registered so that later changes queue new queries
 * and refresh the cache. A scheduled task sends the counts through insertBatch every ten minutes
 * and then zeroes them. getInstance must first be given a non-null Context, because the
 * constructor uses appContext.
 */
package com.vivo.mobilead.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SettingsManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SettingsManager instance;

    /**
     * Set once, from the first non-null Context passed to getInstance, preferring its application
     * context; the constructor and the observer registrations use it.
     */
    private static Context appContext = null;
    /**
     * requestAndWait holds this monitor while it posts and waits, and the worker notifies it after
     * every handled request.
     */
    private static Object lock = new Object();

    private static SettingObserver userObserver = null;
    private static SettingObserver packageObserver = null;

    /**
     * Written by the worker, including null when the query returns null; a null here makes
     * fetchValue0 query again.
     */
    private static String value0 = null;

    private static String value1 = null;
    private static String value2 = null;
    private static String value4 = null;

    // reset, each 10 min
    private static int countType0Set = 0;
    private static int countType0Empty = 0;
    private static int countType1Set = 0;
    private static int countType1Empty = 0;
    private static int countType2Set = 0;
    private static int countType2Empty = 0;

    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * The worker bumps counters 8 to 10 after each query of types 0 to 2, whether a fetch or an
     * observer caused it; fetch methods bump counters 0 to 2 when they return.
     */
    private static int countType8Set = 0;
    private static int countType8Empty = 0;
    private static int countType9Set = 0;
    private static int countType9Empty = 0;
    private static int countType10Set = 0;
    private static int countType10Empty = 0;

    /**
     * Besides watching for changes, a non-null value tells fetchValue0 that registration has
     * already happened.
     */
    private static SettingObserver globalObserver;
    /**
     * Volatile because it is created on the caller's thread but read on the worker thread and the
     * scheduler thread.
     */
    private static volatile ContentUriAccessor reporter;
    /**
     * Only a positive check result sticks; after a failed check it stays false, so isSupported
     * runs the check again on the next call.
     */
    private static boolean initialized = false;

    /**
     * The worker is started before the reporter exists, but messages only arrive through
     * postRequest after construction finishes, so the handler always finds a reporter.
     */
    private SettingsManager() {
        initWorker();
        reporter = new ContentUriAccessor(appContext);
        getVersionCode(appContext);
    }

    /**
     * Reads one property through invokeWithFallback and compares it with an expected string; if
     * that fails, a second property is compared with another expected string. The result is
     * supported when either matches.
     */
    private static void checkCompatibility() {
        String propertyKey = XorStringDecoder.decodeXor(new byte[]{}, 211);
        boolean supported = true;
        String propertyValue = invokeWithFallback(propertyKey, XorStringDecoder.decodeXor(new byte[]{}, 160));
        if (!StringDecoder.decrypt2(new byte[]{}, 85).equals(propertyValue)) {
            String fallbackValue = invokeWithFallback(XorStringDecoder.decodeXor(new byte[]{}, 4), StringDecoder.decrypt2(new byte[]{}, 111));
            if (!StringDecoder.decrypt2(new byte[]{}, 13).equals(fallbackValue)) {
                supported = false;
            }
        }

        initialized = supported;
    }

    /**
     * Every request runs on this single thread, so queries are handled one at a time in the order
     * they were posted.
     */
    private static void initWorker() {
        workerThread = new HandlerThread(XorStringDecoder.decodeXor(new byte[]{}, 171));
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11) {
                    // These bundle keys must decode to the same strings postRequest uses, or type
                    // reads as 0 and extra as null.
                    int type = msg.getData().getInt(StringDecoder.decrypt2(new byte[]{}, 166));
                    String extra = msg.getData().getString(
                        XorStringDecoder.decodeXor(new byte[]{}, 39));
                    try {
                        // Any exception from the query is caught below, so the lock is still
                        // notified and a waiting caller is not held for the full 2 seconds.
                        String value = getReporter().queryValue(type, extra);
                        switch (type) {
                            // Type 0 stores the result even when it is null, so a null query
                            // clears the cached value.
                            case 0:
                                setValue0(value);
                                countEvent(8, getValue0());
                                break;

                            case 1:
                                // Types 1 and 2 keep the previous value when the query returns
                                // null. The counter then sees the cached value, so a null query
                                // after an earlier hit still counts as set.
                                if (value != null) {
                                    setValue1(value);
                                } else {
                                    DebugLog.error(
                                        XorStringDecoder.decodeXor(new byte[]{}, 241),
                                        StringDecoder.decrypt2(new byte[]{}, 234));
                                }
                                countEvent(9, getValue1());
                                break;

                            case 2:
                                if (value != null) {
                                    setValue2(value);
                                } else {
                                    DebugLog.error(StringDecoder.decrypt2(new byte[]{}, 200),
                                        StringDecoder.decrypt2(new byte[]{}, 144));
                                }
                                countEvent(10, getValue2());
                                break;

                            case 3:
                                if (value != null) {
                                    echo(value);
                                } else {
                                    DebugLog.error(
                                        XorStringDecoder.decodeXor(new byte[]{}, 93),
                                        XorStringDecoder.decodeXor(new byte[]{}, 170));
                                }
                                break;

                            // Type 4 is stored even when null, and fetchValue4 never reads it
                            // without querying first.
                            case 4:
                                setValue4(value);
                                break;

                            case 5:
                                if (value != null) {
                                    passThrough(value);
                                } else {
                                    DebugLog.error(
                                        XorStringDecoder.decodeXor(new byte[]{}, 88),
                                        XorStringDecoder.decodeXor(new byte[]{}, 24));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        String k = StringDecoder.decrypt2(new byte[]{}, 169) + e.toString();
                        DebugLog.error(StringDecoder.decrypt2(new byte[]{}, 30), k);
                    }

                    // Runs after every request, including failed ones. If no thread is waiting,
                    // for example after an observer-triggered request, the notify has no effect.
                    synchronized (getLock()) {
                        getLock().notify();
                    }
                } else {
                    // Only what value 11, as posted by postRequest, is handled; anything else is
                    // just logged.
                    DebugLog.error(
                        XorStringDecoder.decodeXor(new byte[]{}, 133),
                        StringDecoder.decrypt2(new byte[]{}, 189));
                }
            }
        };
    }

    /**
     * Lazily runs the compatibility check; getInstanceIfSupported uses this as its gate.
     */
    public static boolean isSupported() {
        if (!initialized) {
            checkCompatibility();
        }
        return initialized;
    }

    /**
     * Uses a one-thread scheduler with fixed delay: the first run is after 600 seconds, and each
     * later run starts 600 seconds after the previous one ends. It reports only when at least one
     * of the twelve counters is non-zero.
     */
    private void scheduleReport() {
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(
            new Runnable() {
                @Override
                public void run() {
                    int value0CountTotal = getCountType0Set() + getCountType0Empty() + getCountType8Set() + getCountType8Empty();
                    int value1CountTotal = getCountType1Set() + getCountType1Empty() + getCountType9Set() + getCountType9Empty();
                    int value2CountTotal = getCountType2Set() + getCountType2Empty() + getCountType10Set() + getCountType10Empty();
                    int empty = 0;
                    if ((value0CountTotal + value1CountTotal + value2CountTotal) > empty) {
                        // One row holds three entries, each combining the fetch-side and
                        // worker-side counts for one value.
                        ContentValues[] contentValuesList = new ContentValues[1];
                        ContentValues contentValues = new ContentValues();
                        String str = SettingsManager.this.formatCounts(getCountType0Set(), getCountType0Empty(), getCountType8Set(), getCountType8Empty());
                        contentValues.put(XorStringDecoder.decodeXor(new byte[]{}, 7), str);
                        str = SettingsManager.this.formatCounts(getCountType1Set(), getCountType1Empty(), getCountType9Set(), getCountType9Empty());
                        contentValues.put(StringDecoder.decrypt2(new byte[]{}, 14), str);
                        str = SettingsManager.this.formatCounts(getCountType2Set(), getCountType2Empty(), getCountType10Set(), getCountType10Empty());
                        contentValues.put(StringDecoder.decrypt2(new byte[]{}, 226), str);
                        contentValuesList[0] = contentValues;
                        getReporter().insertBatch(7, StringDecoder.decrypt2(new byte[]{}, 202), contentValuesList);

                        // Each setter returns its argument, so the chained calls set all six
                        // counters in the line to 0; for example, setCountType0Set(0) returns 0
                        // into setCountType0Empty, and so on outward.
                        setCountType2Empty(setCountType2Set(setCountType1Empty(setCountType1Set(setCountType0Empty(setCountType0Set(empty))))));
                        setCountType10Empty(setCountType10Set(setCountType9Empty(setCountType9Set(setCountType8Empty(setCountType8Set(empty))))));
                    }
                }
            }, 10 * 60, 10 * 60, TimeUnit.SECONDS);
    }

    /**
     * A cached value returns at once and counts as set. Otherwise the caller blocks for up to 2
     * seconds, registers the type 0 observer on the first miss, and returns whatever the worker
     * stored, which is null on timeout or a null result.
     */
    public String fetchValue0() {
        if (getValue0() != null) {
            incrementCounter(0, getValue0());
            return getValue0();
        }

        requestAndWait(0, null);

        if (globalObserver == null) {
            registerObserver(appContext, 0, null);
        }
        incrementCounter(0, getValue0());
        return getValue0();
    }

    /**
     * Always queries and does no counting. On a timeout it returns the value from an earlier
     * query, or null.
     */
    public String fetchValue4() {
        requestAndWait(4, null);
        return value4;
    }

    /**
     * Works like fetchValue0, but passes an extra string to the query and registers the type 1
     * observer with its own extra string.
     */
    public String fetchValue1() {
        if (getValue1() != null) {
            incrementCounter(1, getValue1());
            return getValue1();
        }

        requestAndWait(1, XorStringDecoder.decodeXor(new byte[]{}, 139));

        if (userObserver == null) {
            registerObserver(appContext, 1, StringDecoder.decrypt2(new byte[]{}, 225));
        }
        incrementCounter(1, getValue1());
        return getValue1();
    }

    /**
     * Returning the argument lets scheduleReport chain these setters to reset several counters in
     * one expression.
     */
    public static int setCountType0Set(int count) {
        countType0Set = count;
        return count;
    }

    public static int setCountType10Empty(int count) {
        countType10Empty = count;
        return count;
    }

    public static int setCountType0Empty(int count) {
        countType0Empty = count;
        return count;
    }

    public static int setCountType8Empty(int count) {
        countType8Empty = count;
        return count;
    }

    public static int getCountType0Set() {
        return countType0Set;
    }

    public static int getCountType0Empty() {
        return countType0Empty;
    }

    public static int getCountType10Empty() {
        return countType10Empty;
    }

    public static int getCountType8Empty() {
        return countType8Empty;
    }

    public static String setValue4(String value) {
        value4 = value;
        return value;
    }

    public static int setCountType9Empty(int count) {
        countType9Empty = count;
        return count;
    }

    public static ContentUriAccessor getReporter() {
        return reporter;
    }

    public static int setCountType1Set(int count) {
        countType1Set = count;
        return count;
    }

    public static String getValue0() {
        return value0;
    }

    public static int setCountType1Empty(int count) {
        countType1Empty = count;
        return count;
    }

    public static String getValue1() {
        return value1;
    }

    public static String getValue2() {
        return value2;
    }

    public static int setCountType9Set(int count) {
        countType9Set = count;
        return count;
    }

    public static int setCountType2Set(int count) {
        countType2Set = count;
        return count;
    }

    public static int getCountType8Set() {
        return countType8Set;
    }

    public static Object getLock() {
        return lock;
    }

    public static int setCountType2Empty(int count) {
        countType2Empty = count;
        return count;
    }

    public static int getCountType9Empty() {
        return countType9Empty;
    }

    public static int getCountType1Set() {
        return countType1Set;
    }

    public static int getCountType1Empty() {
        return countType1Empty;
    }

    public static int setCountType10Set(int count) {
        countType10Set = count;
        return count;
    }

    public static int getCountType9Set() {
        return countType9Set;
    }

    public static int getCountType2Set() {
        return countType2Set;
    }

    public static int getCountType2Empty() {
        return countType2Empty;
    }

    public static String setValue1(String value) {
        value1 = value;
        return value;
    }

    public static String setValue2(String value) {
        value2 = value;
        return value;
    }

    public static int setCountType8Set(int count) {
        countType8Set = count;
        return count;
    }

    public static int getCountType10Set() {
        return countType10Set;
    }

    public static String setValue0(String value) {
        value0 = value;
        return value;
    }

    // Counts a non-null result as "set" and a null one as "empty" for the given type
    private static void incrementCounter(int type, String value) {
        // Other types, including 3 to 7, fall through to default and are not counted.
        switch (type) {
            case 0:
                if (value == null) {
                    countType0Empty++;
                } else {
                    countType0Set++;
                }
                break;

            case 1:
                if (value == null) {
                    countType1Empty++;
                } else {
                    countType1Set++;
                }
                break;

            case 2:
                if (value == null) {
                    countType2Empty++;
                } else {
                    countType2Set++;
                }
                break;

            case 8:
                if (value == null) {
                    countType8Empty++;
                } else {
                    countType8Set++;
                }
                break;

            case 9:
                if (value == null) {
                    countType9Empty++;
                } else {
                    countType9Set++;
                }
                break;

            case 10:
                if (value == null) {
                    countType10Empty++;
                } else {
                    countType10Set++;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Joins the four counts with three separator strings. For example, counts 3, 1, 2, 0 give 3,
     * separator, 1, separator, 2, separator, 0.
     */
    private String formatCounts(int set, int empty, int setType8, int emptyType8) {
        return new StringBuffer().append(set).append(XorStringDecoder.decodeXor(new byte[]{}, 63)).append(empty).append(StringDecoder.decrypt2(new byte[]{}, 12)).append(setType8).append(XorStringDecoder.decodeXor(new byte[]{}, 49)).append(emptyType8).toString();
    }

    public static String echo(String input) {
        return input;
    }

    /**
     * Returns 0 when the named package is not installed.
     */
    private static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(XorStringDecoder.decodeXor(new byte[]{}, 73), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionCode;
        }

        return versionCode;
    }

    /**
     * If appContext is still unset and the context is null, returns null without creating
     * anything. Later calls may pass null, because appContext is already stored.
     */
    public static SettingsManager getInstance(Context context) {
        if (appContext == null) {
            if (context == null) {
                return null;
            }

            Context x = context.getApplicationContext();
            if (x == null) {
                x = context;
            }
            appContext = x;
        }

        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                    // Scheduling happens once, only inside the creating branch, so repeated
                    // getInstance calls never start extra report tasks.
                    instance.scheduleReport();
                }
            }
        }
        return instance;
    }

    public static void countEvent(int type, String value) {
        incrementCounter(type, value);
    }

    /**
     * Returns null without touching appContext when the compatibility check fails.
     */
    public static SettingsManager getInstanceIfSupported(Context context) {
        if (!isSupported()) {
            return null;
        }
        return getInstance(context);
    }

    /**
     * Only types 1, 2 and 6 carry the extra string; for other types the worker reads a null extra.
     */
    public void postRequest(int type, String value) {
        Message m = workerHandler.obtainMessage();
        m.what = 11;

        Bundle data = new Bundle();
        data.putInt(XorStringDecoder.decodeXor(new byte[]{}, 226), type);
        if (type == 1 || type == 2 || type == 6) {
            data.putString(StringDecoder.decrypt2(new byte[]{}, 251), value);
        }

        m.setData(data);
        workerHandler.sendMessage(m);
    }

    /**
     * Loads a class by name and reflectively calls a static two-String method on it; the class
     * object as target is ignored for a static call. The second argument is a fixed string, not
     * encB. encB is returned only when anything fails.
     */
    private static String invokeWithFallback(String encA, String encB) {
        try {
            Class<?> clazz = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 94));
            Method run = clazz.getMethod(StringDecoder.decrypt2(new byte[]{}, 188), new Class[]{String.class, String.class});
            Object target = clazz;
            return (String)run.invoke(target, encA, StringDecoder.decrypt2(new byte[]{}, 28));
        } catch (Exception e1) {
            try {
                DebugLog.error(XorStringDecoder.decodeXor(new byte[]{}, 80), XorStringDecoder.decodeXor(new byte[]{}, 189) + e1.getMessage());
            } catch (Throwable ignored) {
            }
            return encB;
        } catch (Throwable t) {
            return encB;
        }
    }

    /**
     * Posting while holding the lock means the worker's synchronized notify cannot run until wait
     * has released the monitor, so the wake-up cannot come before the wait begins.
     */
    private void requestAndWait(int mode, String value) {
        synchronized (lock) {
            postRequest(mode, value);

            long startMillis = SystemClock.uptimeMillis();
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
                DebugLog.error(XorStringDecoder.decodeXor(new byte[]{}, 32), StringDecoder.decrypt2(new byte[]{}, 131));
            }
            // A debug message is logged only when the full 2000 ms passed, meaning the worker did
            // not notify in time.
            if (SystemClock.uptimeMillis() - startMillis >= 2000) {
                DebugLog.debug(XorStringDecoder.decodeXor(new byte[]{}, 255), XorStringDecoder.decodeXor(new byte[]{}, 76));
            }
        }
    }

    public static String passThrough(String input) {
        return input;
    }

    /**
     * Static synchronized, so each observer is created and registered at most once even when
     * fetches race. The owner is the current instance.
     */
    private static synchronized void registerObserver(Context context, int keyT, String extra) {
        switch (keyT) {
            case 0:
                if (globalObserver == null) {
                    globalObserver = new SettingObserver(instance, 0, null);
                    // The true flag also reports changes to descendant URIs; types 1 and 2 watch
                    // only their exact URI.
                    context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decrypt2(new byte[]{}, 220)), true, globalObserver);
                }
                break;

            case 1:
                if (userObserver == null) {
                    userObserver = new SettingObserver(instance, 1, extra);
                    // The URI is a fixed prefix followed by the caller's extra string.
                    context.getContentResolver().registerContentObserver(Uri.parse(XorStringDecoder.decodeXor(new byte[]{}, 107) + extra), false, userObserver);
                }
                break;

            case 2:
                if (packageObserver == null) {
                    packageObserver = new SettingObserver(instance, 2, extra);
                    // The URI is a fixed prefix followed by this app's package name, not by extra.
                    context.getContentResolver().registerContentObserver(Uri.parse(XorStringDecoder.decodeXor(new byte[]{}, 247) + context.getPackageName()), false, packageObserver);
                }
                break;

            default:
                return;
        }
    }
}
