package com.vivo.mobilead.util;

import com.vivo.mobilead.sdk.config.AdSdkConstants;

/** The SDK's version code, sent with its requests. */
public class VersionUtils {
    public static int getVersionCode() {
        return AdSdkConstants.VERSION;
    }
}
