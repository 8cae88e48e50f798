/*
 * Singleton that runs one payment at a time through a web page and hands its result to the
 * caller's callback. pay or payWithChannel resets the state and builds a parameter map from the
 * pay info, fixed entries and stored account fields. It appends the map to a base URL, marks the
 * payment as running and opens the page. resumePay reopens the same URL and counts each reopening,
 * and setPayResult stores the result sent back. finishPay absorbs one call per reopening; after
 * that it delivers the stored result, or a fallback with code -1, then reports and resets. The
 * account fields and sandbox flag survive reset.
 */
package com.vivo.unionsdk.n;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

import app.crypto.runtime.strings.decode.StringCipher;
import app.crypto.StringDecoder;

public class PayManager {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object.
     */
    private static PayManager instance;
    private VivoPayInfo payInfo;
    private VivoPayCallback payCallback;
    /**
     * Set true just before the page opens and cleared only by reset.
     */
    private boolean paying;
    /**
     * Stays null until setPayResult runs; finishPay then builds a fallback result.
     */
    private OrderResultInfo payResult;
    private String payUrl;
    /**
     * Counts pages reopened by resumePay whose finishPay calls must be absorbed before the real
     * result goes out.
     */
    private int pendingCount;
    /**
     * Not touched by reset, so account fields carry over to every later payment until clear,
     * setOrderParams or applyPluginInfo replaces them.
     */
    private OrderParams orderParams;
    /**
     * Chooses between two fixed values for one URL parameter and is read only while a URL is being
     * built.
     */
    private boolean sandbox = false;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Leaves payCallback, orderParams and sandbox unchanged; the next pay call overwrites the
     * callback.
     */
    private void reset() {
        paying = false;
        payResult = null;
        payUrl = null;
        payInfo = null;
        pendingCount = 0;
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * Unlike reset, this also drops the account fields, so later URLs carry no token or ids.
     */
    public void clear() {
        reset();
        this.orderParams = null;
    }

    private void reportStatus(Context ctx) {
        String[] values = {StringDecoder.decode(new byte[]{}, 98)};
        ReportHelper.reportEvent(ctx, StringCipher.decode(new byte[]{}, 80), values);
    }

    /**
     * Replaces the stored account fields with whatever the parser returns for the given string.
     */
    public void setOrderParams(String playInfo) {
        orderParams = CookieHelper.parseAccountInfo(playInfo);
    }

    public void applyPluginInfo(PayParams info) {
        if (info == null) return;
        // The same open id fills the first two constructor arguments; a null argument leaves both
        // this object and the login state unchanged.
        orderParams = new OrderParams(info.getOpenId(), info.getOpenId(), info.getToken());
        LoginManager.getInstance().setAccountInfo(info);
    }

    public void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        reset();
        this.payCallback = callback;
        this.payInfo = info;

        ReportHelper.reportPayInfo(activity, info);

        // Fixed entries are added on top of the pay info's own map, so an entry with the same key
        // replaces the one from the pay info.
        Map<String, String> params = info.toMapParams();
        params.put(StringDecoder.decode(new byte[]{}, 51), StringCipher.decode(new byte[]{}, 89));
        params.put(StringCipher.decode(new byte[]{}, 70), info.getOrderAmount());
        params.put(StringDecoder.decode(new byte[]{}, 135), info.getProductDesc());
        params.put(StringDecoder.decode(new byte[]{}, 89), StringCipher.decode(new byte[]{}, 81));
        // Whether the pay info has a transaction number decides which of two key and value pairs
        // is added.
        if (TextUtils.isEmpty(info.getTransNo())) {
            params.put(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 234));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 106));
        }
        putOrderParams(params);

        String packageVersion = Helpers.formatPackageVersion(activity);
        params.put(StringDecoder.decode(new byte[]{}, 67), packageVersion);
        params.put(StringCipher.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 177));

        String sandboxValue = sandbox ? StringDecoder.decode(new byte[]{}, 221) :
                StringCipher.decode(new byte[]{}, 174);
        params.put(StringCipher.decode(new byte[]{}, 31), sandboxValue);

        // The extra map adds an entry only when it has the checked key; a null map is skipped.
        Map<String, String> map = info.getExtraMap();
        if (map != null && map.containsKey(StringDecoder.decode(new byte[]{}, 10))) {
            String extraValue = map.get(StringCipher.decode(new byte[]{}, 198));
            params.put(StringDecoder.decode(new byte[]{}, 35), extraValue);
        }

        this.payUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 171), params);

        // paying is set before the page opens, so isPaying reports true while the page is showing.
        paying = true;
        LoginManager.getInstance().openWebPage(activity, payUrl, 1);

        Context appContext = activity.getApplicationContext();
        reportStatus(appContext);
    }

    /**
     * Does nothing when either the map or the stored account fields are null; otherwise it adds
     * token, open id and user id, even if some are null.
     */
    private void putOrderParams(Map<String, String> params) {
        if (params != null && this.orderParams != null) {
            String value = this.orderParams.getToken();
            params.put(StringDecoder.decode(new byte[]{}, 49), value);
            value = this.orderParams.getOpenId();
            params.put(StringDecoder.decode(new byte[]{}, 244), value);
            value = this.orderParams.getUserId();
            params.put(StringDecoder.decode(new byte[]{}, 33), value);
        }
    }

    /**
     * Builds the URL the same way as pay, plus the channel as a decimal string, for example 3
     * becomes "3", but reads no extra map and uses a different base URL.
     */
    public void payWithChannel(Activity activity, VivoPayInfo info, VivoPayCallback callback, int channel) {
        reset();
        this.payCallback = callback;
        this.payInfo = info;

        ReportHelper.reportPayInfo(activity, info);

        Map<String, String> params = info.toMapParams();
        params.put(StringCipher.decode(new byte[]{}, 80), StringCipher.decode(new byte[]{}, 108));
        params.put(StringDecoder.decode(new byte[]{}, 63), String.valueOf(channel));
        params.put(StringCipher.decode(new byte[]{}, 137), info.getOrderAmount());
        params.put(StringCipher.decode(new byte[]{}, 78), info.getProductDesc());
        params.put(StringDecoder.decode(new byte[]{}, 100), StringCipher.decode(new byte[]{}, 71));
        if (TextUtils.isEmpty(info.getTransNo())) {
            params.put(StringCipher.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 59));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 250), StringCipher.decode(new byte[]{}, 86));
        }
        putOrderParams(params);

        String packageVersion = Helpers.formatPackageVersion(activity);
        params.put(StringCipher.decode(new byte[]{}, 98), packageVersion);
        params.put(StringCipher.decode(new byte[]{}, 135), StringCipher.decode(new byte[]{}, 168));

        String sandboxValue = sandbox ? StringCipher.decode(new byte[]{}, 32) :
                StringCipher.decode(new byte[]{}, 203);
        params.put(StringCipher.decode(new byte[]{}, 156), sandboxValue);

        this.payUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 25), params);

        paying = true;
        LoginManager.getInstance().openWebPage(activity, payUrl, 1);

        Context appContext = activity.getApplicationContext();
        reportStatus(appContext);
    }

    /**
     * Needs a built URL and live pay info. Example: pay, then resumePay twice gives pendingCount
     * 2, so the first two finishPay calls only decrement and the third delivers the result.
     */
    public void resumePay(final Activity activity) {
        if (!TextUtils.isEmpty(payUrl) && payInfo != null) {
            pendingCount += 1;
            LoginManager.getInstance().openWebPage(activity, payUrl, 1);
        }
    }

    /**
     * Ignored when no payment or callback is active; the price is taken from the stored pay info,
     * not from the caller.
     */
    public void setPayResult(int resultCode, String orderNumber, String orderId) {
        if (payInfo != null && payCallback != null) {
            String message = StringCipher.decode(new byte[]{}, 21) + resultCode + StringCipher.decode(new byte[]{}, 230) + orderNumber + StringDecoder.decode(new byte[]{}, 50) + orderId;
            LOG.d(StringCipher.decode(new byte[]{}, 135), message);

            payResult = new OrderResultInfo.Builder()
                    .transNo(orderId)
                    .cpOrderNumber(orderNumber)
                    .productPrice(payInfo.getOrderAmount())
                    .resultCode(resultCode)
                    .build();

        }
    }

    public void finishPay(Context applicationContext) {
        String message;
        // each page reopened by resumePay swallows one finish call
        if (pendingCount > 0) {
            pendingCount -= 1;
        } else {
            // No result was reported, so a result with code -1 is built from the pay info's own
            // transaction number, order number and amount.
            if (payResult == null) {
                payResult = new OrderResultInfo.Builder()
                        .transNo(payInfo.getTransNo())
                        .cpOrderNumber(payInfo.getCpOrderNo())
                        .productPrice(payInfo.getOrderAmount())
                        .resultCode(-1)
                        .build();
            }

            payCallback.onVivoPayResult(payResult.getResultCode(), payResult);

            String orderNumber = payInfo.getTransNo();
            reportResult(applicationContext, payResult.getResultCode(), orderNumber);

            message = StringDecoder.decode(new byte[]{}, 250) + payResult.getResultCode() + StringDecoder.decode(new byte[]{}, 92) + payResult.getTransNo();
            LOG.d(StringDecoder.decode(new byte[]{}, 4), message);

            // Clearing the URL and pay info here makes a later resumePay do nothing until the next
            // payment starts.
            reset();
        }
    }

    /**
     * The report carries one fixed value, then the result code as text, then the transaction
     * number.
     */
    private void reportResult(Context ctx, int resultCode, String orderId) {
        String[] values = {StringCipher.decode(new byte[]{}, 58), String.valueOf(resultCode), orderId};
        ReportHelper.reportEvent(ctx, StringDecoder.decode(new byte[]{}, 143), values);
    }

    /**
     * Affects only URLs built by later pay or payWithChannel calls, not a URL already stored for
     * resumePay.
     */
    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
