/*
 * Reads the vendor's ids through SettingsManager; each getter asks for a manager again and returns
 * null when getInstanceIfSupported gives none.
 */
package com.vivo.mobilead.identifier.provider;

import android.content.Context;

import com.vivo.mobilead.provider.SettingsManager;

/** The vendor's device ids (OAID, VAID, support state), read through {@link SettingsManager}'s id provider. */
public class VendorIdHelper {
    public static String getOaid(Context context) {
        SettingsManager manager = SettingsManager.getInstanceIfSupported(context);
        // Null on devices where the provider is not supported; IdSource.fetchId turns that into an
        // empty string.
        return manager == null ? null : manager.fetchValue0();
    }

    public static String getVaid(Context context) {
        SettingsManager manager = SettingsManager.getInstanceIfSupported(context);
        return manager == null ? null : manager.fetchValue1();
    }

    public static String getSupportStatus(Context context) {
        SettingsManager manager = SettingsManager.getInstanceIfSupported(context);
        // Returns null on unsupported devices, like the other getters.
        return manager == null ? null : manager.fetchValue4();
    }
}
