/*
 * Declares the operations a loaded SDK client exposes: start-up, login, several pay variants,
 * exit, real-name and order flows, role and channel reporting, vibration and light effects, and a
 * generic doCall for named calls. VivoUnionSDK forwards into a subset of these, and SdkCall.call
 * sends itself through doCall on the manager's proxy client.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

/** What a loaded SDK client offers; the facade reaches it through the queuing proxy. */
public interface ISdkClient {
    void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback cb, InitCallback initCallback);

    void login(Activity activity);

    void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void payNowV2(Activity activity, VivoPayInfo info, VivoPayCallback callback, int channel);

    void payForGame(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo info, VivoPayCallback callback);

    void paySign(Activity activity, SignPayInfo info, SignPayResultCallback callback);

    void recharge(Activity activity, VivoRechargeInfo info, VivoPayCallback callback);

    void exit(Activity activity, VivoExitCallback callback);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void registerLoginInfo(Activity activity, String openId, String nickName, String token, String accessToken);

    /**
     * Reached from VivoUnionSDK.registerMissOrderEventHandler under this name.
     */
    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    /**
     * Reached from VivoUnionSDK.queryMissOrderResult with the order id passed on unchanged.
     */
    void queryOrderResult(String orderId);

    void reportOrderComplete(List<String> transNos, boolean done);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    void jumpTo(VivoConstants.JumpType jumpType);

    void jumpGameCenter(Activity activity);

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void sendCommand(Context context, String module, String cmd, VivoCallback callback);

    void gameVibrate(int effect);

    void queryVibrateStatus(VibrateStatusCallback callback);

    void cancelVibrate();

    void showCoolLight(int type);

    void reset();

    /**
     * Only this method and getVersion return a value; all the others are void.
     */
    PayParams getUserInfo(String packageName);

    void doAuthentication(AuthenticCallback callback, Activity activity, String accessToken);

    /**
     * SdkCall.call sends itself here through the manager's proxy client, carrying its name,
     * context and callback inside the one object; CallHandler implementations take a client and
     * such a call together.
     */
    void doCall(SdkCall call);

    void getChannelInfo(ChannelInfoCallback callback);

    void onCrash(Throwable t);

    /**
     * VivoUnionSDK.onPrivacyAgreed forwards here with the game's context.
     */
    void onPrivacyAgreed(Context context);

    String getVersion();
}
