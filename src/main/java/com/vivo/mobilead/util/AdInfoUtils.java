package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.yh.qqkp2.jjdqq.vivo.R;

/** Texts and values the ad views show and report. */
public class AdInfoUtils {
    /** The button's word: open for an installed app, download for an app ad, view otherwise. */
    public static String getButtonText(Context context, AdInfo ad) {
        if (ad != null && ad.isAppAd()) {
            boolean installed = PackageUtils.isInstalled(context, ad.getAppInfo().getAppPackage());
            return context.getString(installed ? R.string.mobilead_tip_open : R.string.mobilead_button_download);
        }
        return context.getString(R.string.mobilead_button_view);
    }

    public static String getDownloadBtnText(Context context, AdInfo ad) {
        return getButtonText(context, ad);
    }

    public static String getDescription(AdInfo ad) {
        return ad == null ? "" : ad.getDesc();
    }

    public static String getImageUrl(AdInfo ad) {
        return ad == null || ad.getMaterial() == null ? "" : ad.getMaterial().getImageUrl();
    }

    /** The values a click report carries for the ad: its token. */
    public static String getReportParam(Context context, AdInfo ad) {
        return ad == null ? "" : ad.getAdToken();
    }

    public static boolean isDirectDownload(AdInfo ad) {
        return AdDownloadUtils.isButtonAutoDownload(ad);
    }
}
