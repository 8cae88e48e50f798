/*
 * Sends pay-channel events to analytics through the shared EventDispatcher. Each call uses the
 * context from the SdkBridge shared instance and a fixed event name.
 */
package com.stats;

import java.util.HashMap;

import com.talmetec.dispatch.EventDispatcher;

import app.bootstrap2.SdkBridge;

/** Reports the pay channels' steps to the app's analytics: channel ready, pay result, single-channel order. */
public class StatsHelper {
    public static void reportChannelInit(int payType, String feeInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_type", String.valueOf(payType));
        params.put("fee_info", feeInfo);
        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), "pay_channel_init", params);
    }

    public static void reportPayResult(HashMap<String, String> result) {
        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), "pay_result", result);
    }

    /**
     * Unlike the other two methods, this one passes the order as a single JSON string through a
     * different event overload, not as a parameter map.
     */
    public static void report(String json) {
        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), "pay_order", json);
    }
}
