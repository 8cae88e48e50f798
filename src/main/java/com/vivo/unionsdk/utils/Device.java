package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.device.DeviceInfoHelper;
import com.vivo.unionsdk.config.DeviceIdInfo;
import com.vivo.unionsdk.open.IdInfo;

public class Device {
    public static String getProductName() {
        return Build.MODEL;
    }

    /** The IMEI where the system still gives it (below API 29, with the permission), else "". */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's advertising ids: the OAID the OAID module got; this device has no vendor id (VAID). */
    public static IdInfo getDeviceAvalidIds(Context context) {
        return new DeviceIdInfo(DeviceInfoHelper.getOaid(), "");
    }
}
