package com.vivo.ad.identity;

import android.content.Context;

import com.vivo.mobilead.deviceid.DeviceIdentifier;

/** The device's OAID for the ad requests, as the ad SDK's {@link DeviceIdentifier} reads it. */
public class IdentityUtil {
    public static String getOaid(Context context) {
        DeviceIdentifier identifier = DeviceIdentifier.getInstance();
        identifier.setContext(context);
        String oaid = identifier.getOaid();
        return oaid == null ? "" : oaid;
    }
}
