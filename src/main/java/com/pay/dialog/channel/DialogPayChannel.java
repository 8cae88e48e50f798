/*
 * Shows a payment choice dialog that lets the user pick between two other registered channels (ids
 * 11 and 10) and records each step as an analytics event. pay builds the dialog with
 * createPayDialog, ties the channels to its positive and negative buttons through setupAltPay and
 * setupBasePay, and shows it only when both channels are ready. A button click goes through
 * reportOrderResult to reportOrder, which places the order with the payment manager and then sends
 * an event built from the manager's temporary order info plus device identifiers. The close
 * buttons end the payment with error code 2. init must succeed first, or pay fails at once with
 * error code -2.
 */
package com.pay.dialog.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.asset.loader.Logger;
import app.asset.loader.SpUtils;
import app.bootstrap2.SdkBridge;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.dialog.MessageDialog;
import app.dialog.PayParams;
import app.dialog.HookDetector;

import com.talmetec.dispatch.EventDispatcher;
import com.device.DeviceInfoHelper;
import com.pay.base.channel.PayChannel;
import com.stats.StatsHelper;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPayChannel extends PayChannel
{
    /**
     * Same value that getPayAttribute returns.
     */
    public static final int PAY_ATTRIBUTE = 2;
    public static final String nullString = null;
    /**
     * Same value that getPayType returns.
     */
    public static final int PAY_TYPE = 13;
    
    /**
     * Places an order with the payment manager, then reports it; n is the chosen channel id (11 or
     * 10 from the dialog buttons) and is sent in the event as a string, e.g. 11 becomes "11".
     */
    public static void reportOrder(final PayParams params, final int n) {
        final HashMap orderParams = new HashMap();
        orderParams.put(StringDecoder.decrypt2(new byte[0], 179), params.getOrderTitle());
        orderParams.put(StringDecoder.decrypt2(new byte[0], 191), params.getPayStatus());
        orderParams.put(XorStringDecoder.decodeXor(new byte[0], 0), params.getCallbackUrl());
        orderParams.put(StringDecoder.decrypt2(new byte[0], 29), params.getPayType());
        orderParams.put(XorStringDecoder.decodeXor(new byte[0], 44), params.getNotifyUrl());
        orderParams.put(StringDecoder.decrypt2(new byte[0], 171), params.getReturnUrl());
        // Extras are copied after the six fixed fields, so an extra whose key equals one of those
        // keys replaces that field's value.
        final HashMap extras = params.getExtras();
        if (extras != null && !extras.isEmpty()) {
            for (final String s : (Set<String>) extras.keySet()) {
                orderParams.put(s, extras.get(s));
            }
        }
        // The order must be placed before the temp info is read, since the event below is built
        // from whatever the manager holds at that point.
        HookDetector.getPaymentManager().orderPay(orderParams);
        final HashMap<String, String> orderTempInfo = HookDetector.getPaymentManager().getOrderTempInfo();
        // No event is sent when the manager has no temp info; the order placed above still stands.
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            final HashMap hashMap = new HashMap();
            final String simId = DeviceInfoHelper.getSimId();
            hashMap.put(StringDecoder.decrypt2(new byte[0], 87), simId);
            final String androidId = DeviceInfoHelper.getAndroidId();
            hashMap.put(StringDecoder.decrypt2(new byte[0], 239), androidId);
            final String value = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 53));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 217), value);
            final String value2 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 48));
            hashMap.put(XorStringDecoder.decodeXor(new byte[0], 97), value2);
            final String value3 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 0));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 38), value3);
            final String value4 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 226));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 219), value4);
            final String value5 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 71));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 126), value5);
            final String value6 = String.valueOf(n);
            hashMap.put(StringDecoder.decrypt2(new byte[0], 147), value6);
            final String value7 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 9));
            // A non-empty entry is parsed as a string map and merged last, so its entries replace
            // any same-named keys set above; a parse failure is logged and the event is still sent
            // with the keys gathered so far.
            if (value7 != null && value7.length() > 0) {
                try {
                    hashMap.putAll(SpUtils.parseStringMap(value7));
                }
                catch (Exception ex) {
                    final String s2 = XorStringDecoder.decodeXor(new byte[0], 151) + ex.toString();
                    Logger.e(XorStringDecoder.decodeXor(new byte[0], 167), s2);
                }
            }
            // The event is sent with the shared SDK context, so SdkBridge must already hold one.
            EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decodeXor(new byte[0], 8), hashMap);
        }
    }
    
    /**
     * Entry point for the dialog button listeners; it has the same effect as reportOrder.
     */
    public static void reportOrderResult(final PayParams payParams, final int n) {
        reportOrder(payParams, n);
    }
    
    /**
     * Static bridge so the anonymous click listeners in createPayDialog can call the instance
     * method handlePayDone on the enclosing channel.
     */
    public static void finishPayFromClick(final DialogPayChannel channel, final PayParams payParams, final MessageDialog messageDialog) {
        channel.handlePayDone(payParams, messageDialog);
    }
    
    /**
     * Ends the payment as closed by the user: sends a close event built from temp info (the same
     * shape as reportOrder's, but without the channel id), then sets error code 2, notifies the
     * finish listener and dismisses the dialog, in that order.
     */
    public final void handlePayDone(final PayParams payParams, final MessageDialog messageDialog) {
        Logger.i(XorStringDecoder.decodeXor(new byte[0], 232), StringDecoder.decrypt2(new byte[0], 27));
        final HashMap<String, String> orderTempInfo = HookDetector.getPaymentManager().getOrderTempInfo();
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            final HashMap hashMap = new HashMap();
            final String simId = DeviceInfoHelper.getSimId();
            hashMap.put(StringDecoder.decrypt2(new byte[0], 26), simId);
            final String androidId = DeviceInfoHelper.getAndroidId();
            hashMap.put(StringDecoder.decrypt2(new byte[0], 116), androidId);
            final String value = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 59));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 195), value);
            final String value2 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 142));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 141), value2);
            final String value3 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 77));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 249), value3);
            final String value4 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 83));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 188), value4);
            final String value5 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 245));
            hashMap.put(StringDecoder.decrypt2(new byte[0], 52), value5);
            final String value6 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 225));
            hashMap.put(XorStringDecoder.decodeXor(new byte[0], 156), value6);
            final String value7 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 55));
            // The merged map is optional; bad content only adds a log line and does not stop the
            // close from finishing.
            if (value7 != null && value7.length() > 0) {
                try {
                    hashMap.putAll(SpUtils.parseStringMap(value7));
                }
                catch (Exception ex) {
                    final String s = XorStringDecoder.decodeXor(new byte[0], 24) + ex.toString();
                    Logger.e(StringDecoder.decrypt2(new byte[0], 85), s);
                }
            }
            EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decodeXor(new byte[0], 96), hashMap);
        }
        // Error code 2 marks a user close here, as distinct from the -2 that pay sets when the
        // channel was never initialised.
        payParams.setErrorCode(2);
        this.onPayFinish(payParams);
        messageDialog.dismiss();
    }
    
    /**
     * Links the dialog's positive button to channel 11; it returns false and changes nothing when
     * that channel is not registered or not initialised.
     */
    public final boolean setupAltPay(final MessageDialog messageDialog, final PayParams payParams) {
        final PayChannel channel = HookDetector.getPaymentManager().findChannel(11);
        if (channel == null || !channel.isInited()) {
            return false;
        }
        // Replaces channel 11's finish listener so that when that channel completes, this dialog
        // closes with it.
        channel.setOnBasePayFinish(new PayChannel.OnPayFinishListener() {
            @Override
            public void onPayFinish(final PayParams payParams) {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
            }
        });
        // A new PayParams is built from the caller's values and retargeted (channel 2, pay type
        // 11) for the hand-off; the caller's object is not the one passed on.
        final PayParams payParams2 = new PayParams(PayParams.toMap(payParams));
        payParams2.setChannel(2);
        payParams2.setPayType(11);
        // The click only places and reports the order; the dialog stays open until channel 11's
        // finish listener set above dismisses it.
        messageDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                reportOrderResult(payParams2, 11);
            }
        });
        return true;
    }
    
    /**
     * Mirror of setupAltPay for channel 10, linked to the negative button instead of the positive
     * one.
     */
    public final boolean setupBasePay(final MessageDialog messageDialog, final PayParams payParams) {
        final PayChannel channel = HookDetector.getPaymentManager().findChannel(10);
        if (channel == null || !channel.isInited()) {
            return false;
        }
        // Replaces channel 10's finish listener so the dialog closes when that channel completes.
        channel.setOnBasePayFinish(new PayChannel.OnPayFinishListener() {
            @Override
            public void onPayFinish(final PayParams payParams) {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
            }
        });
        // Retargeted copy of the caller's values with channel 2 and pay type 10.
        final PayParams payParams2 = new PayParams(PayParams.toMap(payParams));
        payParams2.setChannel(2);
        payParams2.setPayType(10);
        messageDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                reportOrderResult(payParams2, 10);
            }
        });
        return true;
    }
    
    /**
     * Serialises the order fields plus the chosen channel id n into a JSON string for StatsHelper;
     * e.g. n = 10 is stored as the number 10, not as a string.
     */
    public final String buildPayJson(final PayParams payParams, final int n) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.decodeXor(new byte[0], 2), payParams.getOrderTitle());
            jsonObject.put(XorStringDecoder.decodeXor(new byte[0], 243), payParams.getPayStatus());
            jsonObject.put(XorStringDecoder.decodeXor(new byte[0], 228), payParams.getCallbackUrl());
            jsonObject.put(XorStringDecoder.decodeXor(new byte[0], 35), n);
            jsonObject.put(StringDecoder.decrypt2(new byte[0], 121), payParams.getOrderId());
            jsonObject.put(XorStringDecoder.decodeXor(new byte[0], 211), payParams.getNotifyUrl());
            jsonObject.put(StringDecoder.decrypt2(new byte[0], 170), payParams.getReturnUrl());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }
    
    /**
     * Builds the non-cancelable choice dialog and attaches close handlers; it returns null if the
     * dialog has no window, because every view lookup below needs one.
     */
    public final MessageDialog createPayDialog(final PayParams payParams) {
        final MessageDialog messageDialog = new MessageDialog(SdkBridge.getSharedInstance().getContext(), payParams.getPayStatus(), payParams.getCallbackUrl());
        messageDialog.setCancelable(false);
        messageDialog.setTitle(((StringDecoder)null).decrypt2(new byte[0], 220));
        if (messageDialog.getWindow() == null) {
            return null;
        }
        final Window window = messageDialog.getWindow();
        final Resources resources = SdkBridge.getSharedInstance().getContext().getResources();
        final String packageName = DeviceInfoHelper.getPackageName();
        // The view is found by resource name and type in the app package at run time, so the
        // layout can lack it; a null result selects the fallback layout below.
        final ImageView imageView = (ImageView)window.findViewById(resources.getIdentifier(((StringDecoder)null).decrypt2(new byte[0], 79), XorStringDecoder.decodeXor(new byte[0], 132), packageName));
        if (imageView != null) {
            // This single close button repeats handlePayDone's steps inline: close event from temp
            // info, error code 2, finish listener, dismiss.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final HashMap<String, String> orderTempInfo = HookDetector.getPaymentManager().getOrderTempInfo();
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        final HashMap hashMap = new HashMap();
                        final String simId = DeviceInfoHelper.getSimId();
                        hashMap.put(XorStringDecoder.decodeXor(new byte[0], 101), simId);
                        final String androidId = DeviceInfoHelper.getAndroidId();
                        hashMap.put(((StringDecoder)null).decrypt2(new byte[0], 104), androidId);
                        final String value = orderTempInfo.get(((StringDecoder)null).decrypt2(new byte[0], 160));
                        hashMap.put(XorStringDecoder.decodeXor(new byte[0], 166), value);
                        final String value2 = orderTempInfo.get(((StringDecoder)null).decrypt2(new byte[0], 252));
                        hashMap.put(((StringDecoder)null).decrypt2(new byte[0], 184), value2);
                        final String value3 = orderTempInfo.get(((StringDecoder)null).decrypt2(new byte[0], 188));
                        hashMap.put(((StringDecoder)null).decrypt2(new byte[0], 108), value3);
                        final String value4 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 127));
                        hashMap.put(((StringDecoder)null).decrypt2(new byte[0], 46), value4);
                        final String value5 = orderTempInfo.get(((StringDecoder)null).decrypt2(new byte[0], 144));
                        hashMap.put(XorStringDecoder.decodeXor(new byte[0], 12), value5);
                        final String value6 = orderTempInfo.get(((StringDecoder)null).decrypt2(new byte[0], 88));
                        hashMap.put(XorStringDecoder.decodeXor(new byte[0], 45), value6);
                        final String value7 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 80));
                        // As in reportOrder, the optional serialised map is merged last and a
                        // parse failure is only logged.
                        if (value7 != null && value7.length() > 0) {
                            try {
                                hashMap.putAll(SpUtils.parseStringMap(value7));
                            }
                            catch (Exception ex) {
                                final String s = ((StringDecoder)null).decrypt2(new byte[0], 88) + ex.toString();
                                Logger.e(XorStringDecoder.decodeXor(new byte[0], 227), s);
                            }
                        }
                        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decodeXor(new byte[0], 29), hashMap);
                    }
                    // Set after the event is sent so the finish listener sees the user-close code.
                    payParams.setErrorCode(2);
                    onPayFinish(payParams);
                    messageDialog.dismiss();
                }
            });
        }
        else {
            // Layout without the single close button: look up the two alternative close views
            final Window window1 = messageDialog.getWindow();
            final Resources resources1 = SdkBridge.getSharedInstance().getContext().getResources();
            final String packageName1 = DeviceInfoHelper.getPackageName();
            final ImageView imageView2 = (ImageView)window1.findViewById(resources1.getIdentifier(((StringDecoder)null).decrypt2(new byte[0], 55), XorStringDecoder.decodeXor(new byte[0], 43), packageName1));
            final Window window2 = messageDialog.getWindow();
            final Resources resources2 = SdkBridge.getSharedInstance().getContext().getResources();
            final String packageName2 = DeviceInfoHelper.getPackageName();
            final ImageView imageView3 = (ImageView)window2.findViewById(resources2.getIdentifier(XorStringDecoder.decodeXor(new byte[0], 123), XorStringDecoder.decodeXor(new byte[0], 234), packageName2));
            Logger.i(((StringDecoder)null).decrypt2(new byte[0], 8), ((StringDecoder)null).decrypt2(new byte[0], 129));
            // Either of the two alternative views may be missing; each one found gets the same
            // close handler, so both end the payment identically.
            if (imageView2 != null) {
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DialogPayChannel.finishPayFromClick(DialogPayChannel.this, payParams, messageDialog);
                    }
                });
            }
            if (imageView3 != null) {
                imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DialogPayChannel.finishPayFromClick(DialogPayChannel.this, payParams, messageDialog);
                    }
                });
            }
        }
        // Applied on both layout paths, after the close handlers are attached.
        messageDialog.setProgress(payParams.getDiscountRate());
        return messageDialog;
    }
    
    @Override
    public String getFeeInfoFileName() {
        // Name of the fee-info resource that initFeeInfo loads during init.
        return StringDecoder.decrypt2(new byte[0], 8);
    }
    
    @Override
    public int getPayAttribute() {
        return 2;
    }
    
    @Override
    public int getPayType() {
        return 13;
    }
    
    /**
     * Safe to call more than once: an initialised channel returns true without loading fee info
     * again or notifying the manager twice.
     */
    @Override
    public boolean init(final Context context) {
        if (this.isInited()) {
            return true;
        }
        // The manager is told about this channel and onInitFinish runs only after fee info loads;
        // on failure nothing is registered and false is returned.
        if (this.initFeeInfo(context)) {
            HookDetector.getPaymentManager().notifyPayAgent(this);
            this.onInitFinish();
            return true;
        }
        return false;
    }
    
    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        // Error code -2 reports use before init; onPayFinish is called right away and no dialog is
        // created.
        if (!this.isInited()) {
            payParams.setErrorCode(-2);
            this.onPayFinish(payParams);
            return;
        }
        final MessageDialog dialog = this.createPayDialog(payParams);
        int n = 0;
        // Both setups run as separate statements, so each available channel gets its finish
        // listener and button link even if the other setup returns false.
        final boolean setupAltPay = this.setupAltPay(dialog, payParams);
        final boolean setupBasePay = this.setupBasePay(dialog, payParams);
        // Logs the two setup results side by side, e.g. true and false when only channel 11 is
        // ready.
        final String s = XorStringDecoder.decodeXor(new byte[0], 23) + setupAltPay + XorStringDecoder.decodeXor(new byte[0], 163) + setupBasePay;
        Logger.e(XorStringDecoder.decodeXor(new byte[0], 70), s);
        // Show the choice dialog only when both channels are usable; otherwise hand off to the single available one
        if (setupAltPay && setupBasePay) {
            dialog.show();
            // The dialog is shown before the display event is sent; the event needs non-empty temp
            // info and has the same shape as the close event, without a channel id.
            final HashMap<String, String> orderTempInfo = HookDetector.getPaymentManager().getOrderTempInfo();
            if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                final HashMap hashMap = new HashMap();
                final String simId = DeviceInfoHelper.getSimId();
                hashMap.put(XorStringDecoder.decodeXor(new byte[0], 27), simId);
                final String androidId = DeviceInfoHelper.getAndroidId();
                hashMap.put(StringDecoder.decrypt2(new byte[0], 36), androidId);
                final String value = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 186));
                hashMap.put(XorStringDecoder.decodeXor(new byte[0], 23), value);
                final String value2 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 125));
                hashMap.put(StringDecoder.decrypt2(new byte[0], 156), value2);
                final String value3 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 92));
                hashMap.put(XorStringDecoder.decodeXor(new byte[0], 29), value3);
                final String value4 = orderTempInfo.get(XorStringDecoder.decodeXor(new byte[0], 0));
                hashMap.put(XorStringDecoder.decodeXor(new byte[0], 144), value4);
                final String value5 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 24));
                hashMap.put(StringDecoder.decrypt2(new byte[0], 38), value5);
                final String value6 = orderTempInfo.get(StringDecoder.decrypt2(new byte[0], 38));
                if (value6 != null && value6.length() > 0) {
                    try {
                        hashMap.putAll(SpUtils.parseStringMap(value6));
                    }
                    catch (Exception ex) {
                        final String s2 = StringDecoder.decrypt2(new byte[0], 247) + ex.toString();
                        Logger.e(XorStringDecoder.decodeXor(new byte[0], 151), s2);
                    }
                }
                EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decodeXor(new byte[0], 128), hashMap);
            }
        }
        else if (setupAltPay || setupBasePay) {
            if (setupAltPay) {
                n = 11;
            }
            else {
                n = 10;
            }
            StatsHelper.report(this.buildPayJson(payParams, n));
        }
    }
}
