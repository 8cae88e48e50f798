package com.vivo.unionsdk;

import android.util.Base64;

import com.yh.qqkp2.jjdqq.vivo.R;

import java.nio.charset.StandardCharsets;

import app.bootstrap2.SdkBridge;

/** The SDK's web endpoints, under the server that the setting unionsdk2_server names. */
public class Endpoints {
    private static final String SERVER = SdkBridge.getSharedInstance().getContext().getString(R.string.unionsdk2_server);

    public static final String CONFIG_URL = SERVER + "/config";
    public static final String PAY_REPORT_URL = SERVER + "/report/pay";
    public static final String REPORT_ORDERS_URL = SERVER + "/report/orders";
    public static final String ORDER_STATUS_URL = SERVER + "/order/query";
    /** Names the plugin APK to download. */
    public static final String PLUGIN_URL = SERVER + "/plugin";
    /** The account page: the cookies set for it hold the signed-in account. */
    public static final String pluginInfo = SERVER + "/login";

    /** The form a device value travels in, in the page cookies: URL-safe Base64 of its UTF-8 bytes; null stays null. */
    public static String encrypt(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
