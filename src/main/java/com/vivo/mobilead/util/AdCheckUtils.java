package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;

/** Checks on an ad's download. */
public class AdCheckUtils {
    /** The app downloads through the SDK itself, not a third-party store (download mode 0). */
    public static boolean isNoThirdType(AdInfo ad) {
        return ad != null && ad.getAppInfo() != null && ad.getAppInfo().getDownloadMode() == 0;
    }
}
