package app.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.device.DeviceInfoHelper;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.asset.loader.DeviceInfo;
import app.asset.loader.Logger;
import app.bootstrap2.StatsReporter;
import app.bootstrap2.SdkBridge;
import app.crash.umeng.UmengCrashClient;
import app.crypto.StringDecoder;
import app.registry.ServiceRegistry;

/**
 * UMeng (友盟) analytics reporter.
 *
 * Handles initialization of the UMeng SDK, building common/event parameter maps,
 * reporting page views, events, and managing UMeng crash client registration.
 */
public class UmengReporter {

    public static final String TAG = app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 10);

    private static boolean initialized = false;
    private static long startTime = 0L;
    private static String referrer = "";

    /**
     * Build common parameters that are added to every report event,
     * plus any caller-provided extra params.
     *
     * @param extraParams additional parameters to include (may be null)
     * @return HashMap containing the common parameter entries
     */
    public static HashMap<String, Object> buildCommonParams(Map<String, String> extraParams) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(StringDecoder.decrypt2(new byte[]{}, 79),
                   DeviceInfoHelper.getAndroidId());

        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredCacheAe())) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 75), DeviceInfoHelper.getStoredCacheAe());
        }

        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredCacheP())) {
            params.put(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 241),
                       DeviceInfoHelper.getStoredCacheP());
        }

        String simId = DeviceInfoHelper.getSimId();
        params.put(StringDecoder.decrypt2(new byte[]{}, 182), simId);

        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }
        return params;
    }

    /**
     * Build parameters for a UMeng event report.
     *
     * @param eventName the event name/id
     * @param eventValue the event value (numeric), 0 if no value
     * @return HashMap with all event-related parameters
     */
    private static HashMap<String, Object> buildEventParams(String eventName, int eventValue) {
        HashMap<String, Object> params = buildCommonParams(null);

        long currentTime = System.currentTimeMillis();
        int elapsed = (int)(currentTime - startTime);
        if (elapsed < 0) elapsed = 0;
        params.put(StringDecoder.decrypt2(new byte[]{}, 253), elapsed);

        // Calculate duration relative to the reporter start
        int duration;
        if (eventValue != 0) {
            duration = eventValue;
        } else {
            duration = (int)(System.currentTimeMillis() - StatsReporter.getStartTime()) / 1000;
        }

        if (duration > 0x28) {
            // Cap at 40
            params.put(StringDecoder.decrypt2(new byte[]{}, 154), 0x28);
            params.put(StringDecoder.decrypt2(new byte[]{}, 253), String.valueOf(0x28));
            params.put(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 121),
                       StringDecoder.decrypt2(new byte[]{}, 182));
        } else {
            params.put(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 133), duration);
            params.put(StringDecoder.decrypt2(new byte[]{}, 183), String.valueOf(duration));
        }

        return params;
    }

    /**
     * Initialize the UMeng analytics SDK.
     *
     * Runs only once; later calls return immediately.
     * Sets up UMeng configuration, enables log, registers page
     * collection mode, registers a crash client, and
     * records the start time.
     *
     * @param applicationContext the Android application context
     */
    public static void init(Context applicationContext) {
        if (initialized) return;
        initialized = true;

        startTime = System.currentTimeMillis();

        UMGameAgent.init(applicationContext);

        String metaKey = DeviceInfo.getMetaData(applicationContext,
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 112));
        String metaChannel = DeviceInfo.getMetaData(applicationContext,
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 66));

        String deviceId = DeviceInfoHelper.getOaid();

        Logger.log(
            app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 115),
            app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 163) + deviceId);

        UMConfigure.init(applicationContext, metaKey, metaChannel, 1, deviceId);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        registerCrashClient();
    }

    /**
     * Log a message and forward it to the registered event listener, if any.
     *
     * @param message the log message
     */
    public static void logMessage(String message) {
        Log.d(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 198),
              StringDecoder.decrypt2(new byte[]{}, 63) + message);

        if (ServiceRegistry.eventListener != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(StringDecoder.decrypt2(new byte[]{}, 20), message);
            params.put(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 147),
                       app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 251));

            ServiceRegistry.eventListener.onEvent(
                StringDecoder.decrypt2(new byte[]{}, 165), params);
        }
    }

    /**
     * Build UMeng-specific parameters for event reporting.
     * Similar to buildCommonParams but formatted for the UMeng API.
     *
     * @param extraParams additional parameters (may be null)
     * @return HashMap containing UMeng-formatted parameters
     */
    public static HashMap<String, Object> buildUmengParams(Map<String, Object> extraParams) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(StringDecoder.decrypt2(new byte[]{}, 119),
                   DeviceInfoHelper.getAndroidId());

        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredCacheAe())) {
            params.put(StringDecoder.decrypt2(new byte[]{}, 49), DeviceInfoHelper.getStoredCacheAe());
        }

        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredCacheP())) {
            params.put(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 174), DeviceInfoHelper.getStoredCacheP());
        }

        String simId = DeviceInfoHelper.getSimId();
        params.put(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 210), simId);

        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }
        return params;
    }

    /**
     * Register the crash client with the crash SDK.
     *
     * Looks up a static method taking an ICrashClient by reflection
     * and passes the client to it.
     */
    private static void registerCrashClient() {
        try {
            UmengCrashClient crashClient = new UmengCrashClient();

            Class<?> remoteClass = Class.forName(
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 62));
            Method postReportMethod = remoteClass.getMethod(
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 165),
                new Class<?>[] { ICrashClient.class });

            postReportMethod.invoke(null, new Object[] { crashClient });

            Logger.log(
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 250),
                StringDecoder.decrypt2(new byte[]{}, 242));
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.log(
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 71),
                app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 130) + t);
        }
    }

    /**
     * Send an event to UMeng with optional parameters.
     *
     * @param eventName the event name
     * @param extraParams optional event parameters
     */
    public static void sendEvent(String eventName, Map<String, Object> extraParams) {
        Log.i(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 178),
              StringDecoder.decrypt2(new byte[]{}, 107) + eventName
              + app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 22) + extraParams);

        Context context = SdkBridge.getSharedInstance().getContext();
        if (context != null) {
            if (extraParams != null) {
                HashMap<String, Object> umengParams = buildUmengParams(extraParams);
                MobclickAgent.onEventObject(context, eventName, umengParams);
            } else {
                MobclickAgent.onEvent(context, eventName);
            }
        }
    }

    /**
     * Send an event to UMeng with a specific duration.
     *
     * @param eventName the event name
     * @param duration the duration, or 0 to compute it from the start time
     */
    public static void reportEventWithDuration(String eventName, int duration) {
        Log.i(app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 81),
              StringDecoder.decrypt2(new byte[]{}, 83) + eventName);

        HashMap<String, Object> params = buildEventParams(eventName, duration);
        sendEvent(eventName, params);
    }

    /**
     * Send an event with the event parameters plus optional extra parameters.
     *
     * @param eventName the event name
     * @param extraParams optional extra parameters (may be null)
     */
    public static void reportEvent(String eventName, Map<String, Object> extraParams) {
        HashMap<String, Object> params = buildEventParams(eventName, 0);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        sendEvent(eventName, params);
    }

    /**
     * Send a page view event to UMeng.
     *
     * @param pageName the page name
     */
    public static void reportPageView(String pageName) {
        if (app.crypto.XorStringDecoder.decodeXor(new byte[]{}, 45).equals(pageName)) {
            referrer = DeviceInfoHelper.getWifiSsid();
        }

        HashMap<String, Object> params = buildEventParams(pageName, 0);
        sendEvent(pageName, params);
    }
}
