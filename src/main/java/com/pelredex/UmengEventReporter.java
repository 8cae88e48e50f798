/*
 * Sends game analytics to the Umeng SDK through the SessionSettings hooks. Of these, init, both
 * pay overloads and the map-based event do work, and the other hooks are empty. The map-based
 * event picks an alternate label for certain event keys and copies the parameters, turning some
 * numeric values into Integer. It then adds device identifiers from DeviceInfoHelper and converts
 * the map with UmengReporter.buildUmengParams. Finally it sends one or two MobclickAgent events,
 * depending on whether a label was chosen and which key it was.
 */
package com.pelredex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import app.analytics.UmengReporter;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.core.stats.SessionSettings;

public class UmengEventReporter extends SessionSettings {

    private static final String TAG = null;

    @Override
    public boolean init(Context context) {
        // Logs, hands SDK setup to UmengReporter.init, and reports success unconditionally.
        Logger.debug(StringDecoder.decrypt2(new byte[]{},68), StringDecoder.decrypt2(new byte[]{},199));
        UmengReporter.init(context);
        return true;
    }

    /**
     * Events without a parameter map are not reported.
     */
    @Override
    public void event(Context context, String key) {

    }

    @Override
    public void event(Context context, String key, String value) {

    }

    @Override
    public void pay(double revenueAmount, double price, int virtualCoinCount) {
        // Passes straight through to UMGameAgent.pay in the same argument order.
        UMGameAgent.pay(revenueAmount, price, virtualCoinCount);
    }

    @Override
    public void pay(double revenueAmount, String channelId, int virtualCoinCount, double price, int virtualCoinCount2) {
        // Same pass-through for the five-argument form.
        UMGameAgent.pay(revenueAmount, channelId, virtualCoinCount, price, virtualCoinCount2);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void event(Context context, String eventKey, HashMap<String, String> eventParams) {
        //友盟
        /**
         * 统计事件key
         */
        String umengEvent = "";
        // eventKey and eventParams must be non-null, since the calls below would throw
        // NullPointerException.
        Logger.debug(StringDecoder.decrypt2(new byte[]{},228), StringDecoder.decrypt2(new byte[]{},17) + eventKey);
        // A raw HashMap, so values can be either Integer or String.
        HashMap dataMap = new HashMap<>();

        //对于一些event_key需要使用不同的label
        if (eventKey.equals(XorStringDecoder.decodeXor(new byte[]{},12))) {
            umengEvent = XorStringDecoder.decodeXor(new byte[]{},53);
        } else if (eventKey.equals(XorStringDecoder.decodeXor(new byte[]{},228))) {
            umengEvent = XorStringDecoder.decodeXor(new byte[]{},197);
        } else if (eventKey.equals(XorStringDecoder.decodeXor(new byte[]{},203))) {
            umengEvent = StringDecoder.decrypt2(new byte[]{},64);
        } else if (eventKey.equals(XorStringDecoder.decodeXor(new byte[]{},123))) {
            umengEvent = StringDecoder.decrypt2(new byte[]{},1);
        } else if (eventKey.equals(XorStringDecoder.decodeXor(new byte[]{},133))) {
            umengEvent = XorStringDecoder.decodeXor(new byte[]{},231);
        } else if (eventKey.equals(StringDecoder.decrypt2(new byte[]{},123))) {
            umengEvent = XorStringDecoder.decodeXor(new byte[]{},210);
        }

        for (String key : eventParams.keySet()) {
            // One parameter key is left out of the copied map.
            if (StringDecoder.decrypt2(new byte[]{},213).equals(key)) {
                continue;
            }
            String value = eventParams.get(key);

            // For keys containing the marker with a non-empty value, Integer.valueOf is tried.
            // "42" is stored as Integer 42, while "4.2", "abc" or "3000000000" throw
            // NumberFormatException and stay strings.
            if (key.contains(XorStringDecoder.decodeXor(new byte[]{},9)) && !TextUtils.isEmpty(value)) {
                //如果数据长度不为0
                try {
                    //需要统计的是数字
                    dataMap.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    //不是数字
                    dataMap.put(key, value);
                }
            } else {
                dataMap.put(key, value);
            }
        }

        // Identifiers are put after the parameters, so they overwrite any parameter with the same
        // key.
        dataMap.put(StringDecoder.decrypt2(new byte[]{},192), DeviceInfoHelper.getSimId());

        dataMap.put(StringDecoder.decrypt2(new byte[]{},82), DeviceInfoHelper.getAndroidId());
        dataMap.put(StringDecoder.decrypt2(new byte[]{},9), DeviceInfoHelper.getDeviceHashC());
        // These two cached values are added only when non-empty, so an empty cache adds no key.
        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredCacheAe())) {
            dataMap.put(XorStringDecoder.decodeXor(new byte[]{},205), DeviceInfoHelper.getStoredCacheAe());
        }
        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredCacheP())) {
            dataMap.put(StringDecoder.decrypt2(new byte[]{},7), DeviceInfoHelper.getStoredCacheP());
        }

        Logger.debug(XorStringDecoder.decodeXor(new byte[]{},124),
                StringDecoder.decrypt2(new byte[]{},35)
                        + eventKey
                        + StringDecoder.decrypt2(new byte[]{},145)
                        + umengEvent
                        + XorStringDecoder.decodeXor(new byte[]{},181)
                        + dataMap.toString());
        // Converted once; the same map goes with every event sent below.
        HashMap umengParams = UmengReporter.buildUmengParams(dataMap);
        if (umengEvent.length() > 0) {
            // Three of the mapped keys also send an extra event whose id joins a parameter value
            // and the label; a missing parameter becomes the text null in that id.
            if (eventKey.equals(StringDecoder.decrypt2(new byte[]{},139))
                    || eventKey.equals(XorStringDecoder.decodeXor(new byte[]{},219))
                    || eventKey.equals(StringDecoder.decrypt2(new byte[]{},119))) {
                MobclickAgent.onEventObject(context,
                        XorStringDecoder.decodeXor(new byte[]{},19)
                                + eventParams.get(StringDecoder.decrypt2(new byte[]{},40))
                                + StringDecoder.decrypt2(new byte[]{},10)
                                + umengEvent, umengParams);
            }
            String anchorPosition;
            // A label containing the marker uses a fixed position text instead of the parameter
            // value.
            if (umengEvent.contains(StringDecoder.decrypt2(new byte[]{},80))) {
                anchorPosition = XorStringDecoder.decodeXor(new byte[]{},121);
            } else {
                anchorPosition = eventParams.get(StringDecoder.decrypt2(new byte[]{},59));
            }
            // Sent for every mapped key, so the three keys above produce two events each.
            MobclickAgent.onEventObject(context,  StringDecoder.decrypt2(new byte[]{},234)
                    + eventParams.get(XorStringDecoder.decodeXor(new byte[]{},137))
                    + XorStringDecoder.decodeXor(new byte[]{},174)
                    + anchorPosition
                    + StringDecoder.decrypt2(new byte[]{},128)
                    + umengEvent, umengParams);
        } else {
            // Unmapped keys are reported under their original key.
            MobclickAgent.onEventObject(context, eventKey, umengParams);
        }

    }

}
