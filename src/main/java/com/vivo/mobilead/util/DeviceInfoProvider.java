/*
 * Reads device values for requests from one lazily made instance that holds only the application
 * context. Most getters query the system on every call, so values such as battery level or
 * orientation are current. Failures give "", -1 or 0, depending on the getter.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/** What the requests say about the device: screen, ids, language, operator, battery, brightness, wifi. */
public class DeviceInfoProvider {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile DeviceInfoProvider instance;
    private final Context context;

    private DeviceInfoProvider(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceInfoProvider getInstance(Context context) {
        // The first caller's context builds the instance; later contexts are ignored.
        if (instance == null) {
            synchronized (DeviceInfoProvider.class) {
                if (instance == null) {
                    instance = new DeviceInfoProvider(context);
                }
            }
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float getScreenDensity() {
        return metrics().density;
    }

    public int getOrientation() {
        return DensityUtils.getOrientation(context);
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator code, or empty when there is no telephony service or no operator.
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    public int getBatteryLevel() {
        // A null receiver returns the sticky battery intent without registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // This is the raw EXTRA_LEVEL, not scaled to a percentage; -1 when unknown.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public int getBrightness() {
        // -1 when the brightness setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public String getUserAgent() {
        return AppInfoProvider.getInstance().getUserAgent();
    }

    public int getWifiLevel() {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The RSSI is bucketed into 5 levels, 0 to 4; any failure gives 0.
            return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
        } catch (Exception e) {
            return 0;
        }
    }
}
