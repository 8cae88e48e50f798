/*
 * Static facade for the game: initSdk hands the app id and config to the SdkManager singleton, and
 * every other method looks up the manager's proxy client at call time and forwards its arguments
 * unchanged. Nothing is held in this class, so there is no state to reset between calls. The
 * miss-order methods map onto the client's order-result methods, which carry different names.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;

/** The game's entry to the union SDK: start it once, then every call goes through the client proxy. */
public class VivoUnionSDK {

    /** Starts the SDK; when its start-up self check refuses, the game runs on and the calls stay queued. */
    public static void initSdk(Context context, String appId, VivoConfigInfo configInfo) {
        try {
            SdkManager.getInstance().init(context, appId, configInfo);
        } catch (RuntimeException e) {
            // Swallowing the RuntimeException keeps initSdk from throwing into the game; an Error
            // is not caught and still propagates.
            LOG.e("VivoUnionSDK", "start refused", e);
        }
    }

    /**
     * Fetched on each call rather than kept in a field, so each call reaches whichever proxy the
     * manager holds at that moment.
     */
    private static ISdkClient client() {
        return SdkManager.getInstance().getProxyClient();
    }

    public static void onPrivacyAgreed(Context context) {
        client().onPrivacyAgreed(context);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        client().registerAccountCallback(activity, callback);
    }

    public static void login(Activity activity) {
        client().login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        client().payV2(activity, payInfo, callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        client().exit(activity, callback);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        client().getRealNameInfo(activity, callback);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        client().getChannelInfo(callback);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        client().reportRoleInfo(roleInfo);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        // The facade's miss-order handler becomes the client's order-result handler;
        // queryMissOrderResult below maps to queryOrderResult the same way.
        client().registerOrderResultEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String orderId) {
        client().queryOrderResult(orderId);
    }

    public static void reportOrderComplete(List<String> transNos, boolean done) {
        client().reportOrderComplete(transNos, done);
    }
}
