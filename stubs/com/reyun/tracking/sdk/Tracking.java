// Stand-in for the Reyun tracking SDK's Tracking (vendor SDK, not in this build): only the members the project
// calls. It sends nothing anywhere and queries no attribution: it keeps its state, makes a device id once, and
// writes each call to the log under the tag "Tracking".
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.tracking.utils.IAttributionQueryListener;

import java.util.Map;
import java.util.UUID;

public class Tracking {
    private static String deviceId;
    private static String appKey;
    private static IAttributionQueryListener attributionListener;

    private static void record(String call, String detail) {
        Log.i("Tracking", call + " " + detail);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode", String.valueOf(debug));
    }

    public static void preInit(Context context, String key) {
        appKey = key;
        record("preInit", key);
    }

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        record("initWithKeyAndChannelId", key + " " + channelId);
    }

    public static void setAttributionQueryListener(IAttributionQueryListener listener) {
        attributionListener = listener;
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currency, float amount) {
        record("setPayment", transactionId + " " + paymentType + " " + currency + " " + amount);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        record("setEvent", eventName + " " + params + " (key " + appKey + ")");
    }

    public static void exitSdk() {
        record("exitSdk", String.valueOf(attributionListener != null));
    }
}
