/*
 * Static getters for the channel id and device state, each computed fresh on every call. Context
 * comes from SdkBridge. Battery figures are read from the sticky battery-changed broadcast, and
 * each getter returns -1 where a value cannot be read.
 */
package com.channel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;

import com.device.DeviceInfoHelper;

import app.asset.loader.ChannelUtils;
import app.bootstrap2.SdkBridge;

/** The channel id and the device's state (battery, volume, Wi-Fi, build) that analytics events carry. */
public class ChannelUtil {
    private static Context context() {
        return SdkBridge.getSharedInstance().getContext();
    }

    public static String getChannelId() {
        return ChannelUtils.getChannel(context());
    }

    public static void setOption(String key, String value) {
    }

    public static void onAppKeyLoaded() {
    }

    public static String getVersionInfo() {
        // Release and API level joined by a slash, e.g. "13/33".
        return Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }

    public static String getBuildInfo() {
        return Build.DISPLAY;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getRuntimeInfo() {
        // VM version and processor count separated by a space.
        return System.getProperty("java.vm.version") + " " + Runtime.getRuntime().availableProcessors();
    }

    public static String getWifiSsid() {
        return DeviceInfoHelper.getWifiSsid();
    }

    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // A volume index on the music stream's own scale, not a percentage, or -1 with no audio
        // service.
        return audio == null ? -1 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static Intent batteryStatus() {
        // Registering a null receiver only returns the last sticky battery broadcast, without
        // registering anything; the result is null if there is none.
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getChargingState() {
        Intent status = batteryStatus();
        // The plug source as Android reports it (0 means on battery), or -1 when unknown.
        return status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    public static int getBatteryLevel() {
        Intent status = batteryStatus();
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percentage, e.g. level 45 of scale 50 gives 45 * 100 / 50 = 90. A missing level,
        // or a scale of zero or less, gives -1 and avoids a division by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
