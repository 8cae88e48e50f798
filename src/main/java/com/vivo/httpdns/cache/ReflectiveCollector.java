/*
 * Reports each event URL to an external statistics service that is reached only through
 * reflection, so this class holds no compile-time reference to that service's types. init stores
 * the context. The first onEvent call that finds a context runs one-time setup under a lock on the
 * initialized flag: initSdk configures the service and hands its config and the context to static
 * entry methods, then one more static method is called. Every report after that puts the URL in a
 * map, builds an event object with a cached constructor and passes it to a cached static method.
 * Reflection failures are logged and swallowed rather than thrown to the caller.
 */
package com.vivo.httpdns.cache;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 通过反射上报事件的收集器
 */
public class ReflectiveCollector extends BaseCollector {
    /**
     * Set by init. onEvent drops events while it is null, and initSdk passes it to the second
     * entry method.
     */
    private Context context;
    /**
     * Checked before and again after taking its own monitor, so only one thread runs setup. It is
     * set to true once setup returns, even when a step only logged a failure, so setup is not
     * retried.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Looked up lazily outside the lock and not volatile, so concurrent first reports may each
     * perform the lookup and assign the same constructor.
     */
    private Constructor<?> eventConstructor = null;
    /**
     * Cached the same way as eventConstructor: a lazy lookup outside the lock, which concurrent
     * first reports may each perform.
     */
    private Method eventMethod = null;

    /**
     * Creates the service through its no-arg constructor, then calls four String setters and then
     * two int setters with 0, each found by name and exact parameter type. A missing class or
     * method, or a failing call, ends the remaining steps and logs by exception type. Runtime
     * exceptions are not caught here.
     */
    private void initSdk() {
        try {
            Class<?> statisticsService = Class.forName(StringDecoder.decrypt2(new byte[]{}, 154));
            Object service = statisticsService.newInstance();
            Method method = statisticsService.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 32), String.class);
            method.setAccessible(true);
            method.invoke(service, StringDecoder.decrypt2(new byte[]{}, 141));
            method = statisticsService.getMethod(StringDecoder.decrypt2(new byte[]{}, 19), String.class);
            method.setAccessible(true);
            method.invoke(service, StringDecoder.decrypt2(new byte[]{}, 210));
            method = statisticsService.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 78), String.class);
            method.setAccessible(true);
            method.invoke(service, StringDecoder.decrypt2(new byte[]{}, 56));
            method = statisticsService.getMethod(StringDecoder.decrypt2(new byte[]{}, 81), String.class);
            method.setAccessible(true);
            method.invoke(service, StringDecoder.decrypt2(new byte[]{}, 1));
            method = statisticsService.getMethod(StringDecoder.decrypt2(new byte[]{}, 153), int.class);
            method.setAccessible(true);
            method.invoke(service, 0);
            method = statisticsService.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 132), int.class);
            method.setAccessible(true);
            method.invoke(service, 0);
            // 该方法不存在时仅记录错误并继续
            try {
                method = statisticsService.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 67), boolean.class);
                method.setAccessible(true);
                method.invoke(service, Boolean.FALSE);
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 140), StringDecoder.decrypt2(new byte[]{}, 250));
                }
            } catch (NoSuchMethodException e) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 92), XorStringDecoder.decodeXor(new byte[]{}, 2) + e.getMessage());
            }
            // The no-arg getter's result is the config object passed on to the first entry method.
            method = statisticsService.getMethod(StringDecoder.decrypt2(new byte[]{}, 32));
            method.setAccessible(true);
            Object config = method.invoke(service);
            Class<?> entryClass = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 111));
            Class<?> configClass = Class.forName(StringDecoder.decrypt2(new byte[]{}, 245));
            // Static call with a null receiver. The config returned above must be an instance of
            // configClass for the invocation to succeed.
            entryClass.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 109), String.class, configClass).invoke(null, StringDecoder.decrypt2(new byte[]{}, 6), config);
            // Second static call with the stored context and two strings. The context is non-null
            // here because onEvent checks it before calling initSdk.
            entryClass.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 182), Context.class, String.class, String.class).invoke(null, context, XorStringDecoder.decodeXor(new byte[]{}, 50), XorStringDecoder.decodeXor(new byte[]{}, 197));
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 125), XorStringDecoder.decodeXor(new byte[]{}, 128));
            }
        } catch (ClassNotFoundException e) {
            // Each handler only logs, and onEvent then marks setup done, so a failed setup is not
            // attempted again.
            HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 151), StringDecoder.decrypt2(new byte[]{}, 62) + e.getMessage());
        } catch (NoSuchMethodException e) {
            HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 228), XorStringDecoder.decodeXor(new byte[]{}, 71) + e.getMessage());
        } catch (InvocationTargetException e) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 98), XorStringDecoder.decodeXor(new byte[]{}, 185) + e.getMessage());
        } catch (IllegalAccessException e) {
            HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 36), XorStringDecoder.decodeXor(new byte[]{}, 51) + e.getMessage());
        } catch (InstantiationException e) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 224), XorStringDecoder.decodeXor(new byte[]{}, 75) + e.getMessage());
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
        // 保存context
        this.context = context;
    }

    /**
     * Sends one event per call, running setup first if it has not been done.
     */
    @Override
    public void onEvent(String url) {
        // Returns before setup, so a call made after init can still perform the setup.
        if (this.context == null) {
            Log.i(XorStringDecoder.decodeXor(new byte[]{}, 34), StringDecoder.decrypt2(new byte[]{}, 60));
            return;
        }
        if (!initialized.get()) {
            synchronized (initialized) {
                if (!initialized.get()) {
                    // 初始化sdk
                    initSdk();
                    // Wrapped in its own Throwable catch so that a failure here still lets
                    // initialized be set.
                    try {
                        Class<?> doIniT = Class.forName(StringDecoder.decrypt2(new byte[]{}, 43));
                        doIniT.getMethod(XorStringDecoder.decodeXor(new byte[]{}, 195), String.class).invoke(null, StringDecoder.decrypt2(new byte[]{}, 79));
                    } catch (Throwable t) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 221), XorStringDecoder.decodeXor(new byte[]{}, 232) + t);
                        }
                    }
                    // Reached after both steps, whether or not they succeeded.
                    initialized.set(true);
                }
            }
        }
        // 参数map
        Map<String, String> map = new HashMap<String, String>();
        // A single entry holds the URL. A null url is stored as-is, since HashMap accepts null
        // values.
        map.put(XorStringDecoder.decodeXor(new byte[]{}, 183), url);
        try {
            if (eventConstructor == null) {
                Class<?> evenTClass = Class.forName(StringDecoder.decrypt2(new byte[]{}, 243));
                eventConstructor = evenTClass.getConstructor(String.class, String.class, String.class, Map.class);
            }
            // Argument order must match the four-parameter constructor found above: one name
            // string, two empty strings, then the map.
            Object event = eventConstructor.newInstance(XorStringDecoder.decodeXor(new byte[]{}, 2), "", "", map);
            if (eventMethod == null) {
                Class<?> eventTracer = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 68));
                Class<?> event1 = Class.forName(XorStringDecoder.decodeXor(new byte[]{}, 80));
                eventMethod = eventTracer.getMethod(StringDecoder.decrypt2(new byte[]{}, 168), String.class, event1);
            }
            // Static invocation with a null receiver. The event built above must be assignable to
            // the parameter class loaded as event1.
            eventMethod.invoke(null, XorStringDecoder.decodeXor(new byte[]{}, 99), event);
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 50), StringDecoder.decrypt2(new byte[]{}, 83) + url);
            }
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 7), XorStringDecoder.decodeXor(new byte[]{}, 127) + e);
            }
        }
    }

    /**
     * 留空
     */
    private static final String reservedE = null;
    private static final String reservedF = null;
    /**
     * 留空
     */
    private static final String reservedG = null;
    private static final String reservedH = null;
    private static final String reservedI = null;
    private static final String reservedJ = null;
    private static final String reservedK = null;
    private static final int defaultCode = 0;
}
