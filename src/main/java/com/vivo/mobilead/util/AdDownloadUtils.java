package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;

/** Whether a click starts the app's download at once: bit 0 of the download mode for the button, bit 1 for the end card. */
public class AdDownloadUtils {
    public static boolean isButtonAutoDownload(AdInfo ad) {
        return ad != null && ad.getAppInfo() != null && AdLaunchUtils.getBit(ad.getAppInfo().getDownloadMode(), 0) == 1;
    }

    public static boolean isEndCardAutoDownload(AdInfo ad) {
        return ad != null && ad.getAppInfo() != null && AdLaunchUtils.getBit(ad.getAppInfo().getDownloadMode(), 1) == 1;
    }
}
