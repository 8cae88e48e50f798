package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;

/** What an ad holds. */
public class AdContentUtils {
    public static boolean hasAppInfo(AdInfo ad) {
        return ad != null && ad.getAppInfo() != null;
    }
}
