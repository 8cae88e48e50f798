/*
 * Implements the client API by forwarding nearly every call, usually under a different method
 * name, to the shared union manager singleton returned by VivoUnionManager.getInstance(). No work
 * is done here. Only initSdk and registerOrderResultEventHandler check notMainProcess, and both
 * skip the manager outside the main process. getUserInfo alone bypasses the manager and reads
 * AccountCache by key. fillRealNameInfo is empty.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.VivoUnionManager;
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
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

import app.crypto.XorStringDecoder;

public class SdkProxy extends BaseSdkClient {

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback vivoAccountCallback) {
        VivoUnionManager.getInstance().registerAccountCallback(activity, vivoAccountCallback);
    }

    @Override
    public void gameVibrate(int i2) {
        VivoUnionManager.getInstance().setVibrateEffect(i2);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback vibrateStatusCallback) {
        VivoUnionManager.getInstance().queryVibrateStatus(vibrateStatusCallback);
    }

    @Override
    public void cancelVibrate() {
        VivoUnionManager.getInstance().cancelVibrate();
    }

    @Override
    public void showCoolLight(int i2) {
        VivoUnionManager.getInstance().showCoolLight(i2);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback vivoPayCallback) {
        VivoUnionManager.getInstance().rechargeOrder(activity, vivoRechargeInfo, vivoPayCallback);
    }

    @Override
    public void exit(Activity activity, VivoExitCallback vivoExitCallback) {
        VivoUnionManager.getInstance().exit(activity, vivoExitCallback);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler secretaryHandler) {
        VivoUnionManager.getInstance().registerSecretaryHandler(context, secretaryHandler);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        VivoUnionManager.getInstance().jumpByType(jumpType);
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        VivoUnionManager.getInstance().getRealNameInfo(activity, vivoRealNameInfoCallback);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
        VivoUnionManager.getInstance().reportRoleInfo(vivoRoleInfo);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback vivoCommunityCallback) {
        VivoUnionManager.getInstance().requestCommunity(vivoCommunityCallback);
    }

    @Override
    public void sendCommand(Context context, String str, String str2, VivoCallback vivoCallback) {
        // Both strings and the callback are passed through unchanged; the command format is
        // defined by the manager.
        VivoUnionManager.getInstance().sendUnionCommand(context, str, str2, vivoCallback);
    }

    @Override
    public void reset() {
        // Reset is mapped to a logout on the manager.
        VivoUnionManager.getInstance().logout();
    }

    @Override
    public PayParams getUserInfo(String str) {
        // Unlike the local implementation, the argument is used as the lookup key into
        // AccountCache.
        return AccountCache.getInstance().findInfo(str);
    }

    @Override
    public void initSdk(Context context, String str, Map<String, String> map, SdkInitCallback sdkInitCallback, InitCallback vivoInitCallback) {
        // The super call must run first, because notMainProcess and configInfo are read right
        // after it. The manager receives false as its third argument.
        super.initSdk(context, str, map, sdkInitCallback, vivoInitCallback);
        if (this.notMainProcess) {
            LOG.d(XorStringDecoder.decode(new byte[]{}, 169), XorStringDecoder.decode(new byte[]{}, 101));
        } else {
            VivoUnionManager.getInstance().initSdk(context, str, false, this.configInfo);
        }
    }

    @Override
    public void login(Activity activity) {
        // Login opens the account flow through jumpToAccount.
        VivoUnionManager.getInstance().jumpToAccount(activity);
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        // Game payment is routed to the manager's payment path that uses the caller's own order.
        VivoUnionManager.getInstance().payWithCpOrder(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void payNowV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int i2) {
        VivoUnionManager.getInstance().payWithChannel(activity, vivoPayInfo, vivoPayCallback, i2);
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        VivoUnionManager.getInstance().payWithHoldPay(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {
        VivoUnionManager.getInstance().signPay(activity, signPayInfo, signPayResultCallback);
    }

    @Override
    public void payV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        // payV2 maps to the payment path without a channel, while payNowV2 passes its channel int
        // through.
        VivoUnionManager.getInstance().payWithoutChannel(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void queryOrderResult(String str) {
        // The order id is handed to the manager's missed-order check; no handler is required here
        // first.
        VivoUnionManager.getInstance().checkMissOrders(str);
    }

    @Override
    public void registerLoginInfo(Activity activity, String str, String str2, String str3, String str4) {
        VivoUnionManager.getInstance().registerLogin(activity, str, str2, str3, str4);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler missOrderEventHandler) {
        // Outside the main process the handler is silently dropped, where the local implementation
        // throws if initSdk has not set a context.
        if (!this.notMainProcess) {
            VivoUnionManager.getInstance().registerMissOrderHandler(context, missOrderEventHandler);
        }
    }

    @Override
    public void reportOrderComplete(List<String> list, boolean z2) {
        // The boolean flag is not passed on; only the list reaches the manager.
        VivoUnionManager.getInstance().reportOrderComplete(list);
    }
}
