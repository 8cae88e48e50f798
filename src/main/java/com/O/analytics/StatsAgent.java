/*
 * Forwards app lifecycle, page, profile, level, payment, item and custom event calls from the
 * AdSdkDelegate interface to the static MobclickAgent and UMGameAgent APIs. The inited flag is set
 * by init and gates only the pause, resume and destroy callbacks; page, profile, game and event
 * calls go through whether or not init has run. applicationOnCreate pre-initializes UMConfigure
 * from two manifest metadata values. Custom events are rebuilt by UmengReporter.buildCommonParams,
 * may have one entry replaced by an integer-valued entry, and are sent with onEventObject. Pay
 * calls map the caller's channel code through convertPayType first.
 */
package com.O.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.adsdk.bridge.AdSdkDelegate;
import app.analytics.UmengReporter;
import app.asset.loader.DeviceInfo;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * StatsAgent AdSdkDelegate 委托
 * 继承 app.adsdk.bridge.AdSdkDelegate，实现 SDK 的 init 和事件上报
 */
public class StatsAgent extends AdSdkDelegate {
    /**
     * Set to true by init and never reset; while it is false, onPause, onResume and onDestroy
     * return without reporting.
     */
    private boolean inited = false;
    public static final String TAG = null;

    /**
     * 获取测试设备信息
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Slot 0 holds the general device id and slot 1 the MAC address; a slot stays null when
        // context is null or when a lookup throws, and a failure in the second lookup keeps the
        // first result.
        String[] deviceInfo = new String[2];

        if (context != null) {
            try {
                // 获取设备 ID
                String android_id = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[0] = android_id;

                // 获取 Mac 地址
                String mac = DeviceConfig.getMac(context);
                deviceInfo[1] = mac;
            } catch (Exception e) {
                // ignore
            }
        }

        return deviceInfo;
    }

    // --- AdSdkDelegate 实现 ---

    @Override
    public void setDebugMode(boolean debug) {
    }

    /**
     * Hands two values read through DeviceInfo.getMetaData to preInit; this does not set inited,
     * so lifecycle reporting still waits for init.
     */
    @Override
    public void applicationOnCreate(Application application) {
        // 预初始化：preInit(context, appkey, channel)
        UMConfigure.preInit(application, DeviceInfo.getMetaData(application, StringDecoder.decrypt2(new byte[]{}, 87)), DeviceInfo.getMetaData(application, XorStringDecoder.decodeXor(new byte[]{}, 66)));
    }

    @Override
    public void applicationAttachBaseContext(Application application) {
    }

    @Override
    public void onPause(Activity activity) {
        // No session pause is recorded before init has set up the reporter.
        if (!inited)
            return;
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!inited)
            return;
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!inited)
            return;
        // A destroyed activity is reported as onKillProcess, and only after init.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public void onPageStart(String pageName) {
        // Unlike the lifecycle callbacks, page tracking is forwarded even before init.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public boolean init(Context context) {
        // UmengReporter.init runs only on the first call; later calls just return true.
        if (!inited) {
            UmengReporter.init(context);
        }
        inited = true;
        return true;
    }

    @Override
    public void profileSignIn(String provider, String id) {
        MobclickAgent.onProfileSignIn(provider, id);
    }

    @Override
    public void profileSignIn(String id) {
        MobclickAgent.onProfileSignIn(id);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String extra) {
        // The extra argument is dropped, and only the level name is reported; failLevel does the
        // same.
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String extra) {
        UMGameAgent.failLevel(level);
    }

    @Override
    public void pay(double money, double coin, int channel) {
        // The channel code is mapped first, e.g. channel 107 becomes pay type 57.
        UMGameAgent.pay(money, coin, convertPayType(channel));
    }

    @Override
    public void pay(double money, String item, int amount, double price, int channel) {
        UMGameAgent.pay(money, item, amount, price, convertPayType(channel));
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(double coin, int channel) {
        // Unlike pay, the channel is passed through without convertPayType.
        UMGameAgent.bonus(coin, channel);
    }

    @Override
    public void bonus(String item, int amount, double price, int channel) {
        UMGameAgent.bonus(item, amount, price, channel);
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> eventIds) {
        com.umeng.analytics.MobclickAgent.setFirstLaunchEvent(context, eventIds);

    }

    @Override
    public void eventValue(Context context, String event, HashMap<String, String> map, int value) {
        MobclickAgent.onEventValue(context, event, map, value);
    }

    @Override
    public void event(Context context, String event, String value) {
        // The single value is wrapped in a map keyed by the event name itself, e.g. event "login"
        // with value "ok" sends {login=ok} through the map overload.
        HashMap<String, String> kv = new HashMap<>();
        kv.put(event, value);
        event(context, event, kv);
    }

    @Override
    public void event(Context context, String event) {
        // The cast selects the HashMap overload, because a bare null would match both the String
        // and the HashMap overloads.
        event(context, event, (HashMap<String, String>) null);

    }

    @Override
    public void event(Context context, String id, HashMap<String, String> map) {
        // The map sent below is the result of buildCommonParams on the caller's map, not the
        // caller's map itself.
        HashMap dataKV = UmengReporter.buildCommonParams(map);
        Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 100), StringDecoder.decrypt2(new byte[]{}, 129) + id + XorStringDecoder.decodeXor(new byte[]{}, 91) + dataKV);
        // Only for one specific event id, and only when the built map contains the checked key, is
        // an entry rewritten with an Integer value.
        if (TextUtils.equals(id, XorStringDecoder.decodeXor(new byte[]{}, 197)) && dataKV.containsKey(XorStringDecoder.decodeXor(new byte[]{}, 153))) {

            // If parseInt fails, the earlier remove has already run, so the event goes out without
            // that entry; any failure is printed and swallowed.
            try {
                // 将该字段的值转换为整数后重新放入
                String level = (String) dataKV.get(StringDecoder.decrypt2(new byte[]{}, 41));
                dataKV.remove(StringDecoder.decrypt2(new byte[]{}, 61));
                dataKV.put(XorStringDecoder.decodeXor(new byte[]{}, 193), Integer.parseInt(level));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // An empty map is sent as null rather than as an empty object.
        if (dataKV.size() == 0) {
            MobclickAgent.onEventObject(context, id, null);
        } else {
            MobclickAgent.onEventObject(context, id, dataKV);
        }
    }

    /**
     * 将支付渠道编码转换为 UMGameAgent 要求的支付类型
     * 结果不在 1-99 之间时取 1
     */
    private static int convertPayType(int channel) {
        int payType;

        // Example: channel 5 gives 25, channel 120 gives 120 + 50 - 100 = 70, and channel 0 or 150
        // gives 1.
        if (channel >= 1 && channel <= 29) {
            // 1-29 映射到 21-49
            payType = channel + 20;
        } else if (channel >= 100 && channel < 150) {
            // 100-149 映射到 50-99
            payType = channel + 50 - 100;
        } else {
            // 其他渠道取 1
            payType = 1;
        }

        // 确保支付类型在有效范围内 (1-99)
        if (payType <= 0 || payType >= 100) {
            // The two mapped bands yield only 21-49 and 50-99, so only the fallback value reaches
            // this check.
            payType = 1;
        }

        return payType;
    }
}
