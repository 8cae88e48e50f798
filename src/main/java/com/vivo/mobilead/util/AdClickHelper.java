package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AppInfo;
import com.vivo.mobilead.download.ApkDownloader;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.model.AdClickInfo;

/**
 * What a click on an ad does: its deep link when it has one, else for an app ad the installed app or the APK
 * download, else its landing page. Returns 1 when an app or deep link opened, 2 for the landing page, 3 when a
 * download started, -1 when nothing could be opened.
 */
public class AdClickHelper {

    public interface Callback {
        /** The download of the ad's app was handed on. */
        void onDownloadFinished(AdInfo ad);

        /** True when the caller takes over the download itself. */
        boolean shouldInterceptDownload(AdInfo ad);
    }

    public static int handleClick(Context context, AdInfo ad, AdClickInfo clickInfo) {
        return handleClickWithCallback(context, ad, clickInfo, null);
    }

    public static int handleClickWithCallback(Context context, AdInfo ad, AdClickInfo clickInfo, Callback callback) {
        if (ad == null || context == null) {
            return -1;
        }
        if (AppJumpUtils.openDeeplink(context, ad, clickInfo == null ? null : clickInfo.backUrlInfo, 0).success) {
            return 1;
        }
        AppInfo appInfo = ad.getAppInfo();
        if (ad.isAppAd()) {
            if (AppJumpUtils.isAppInstalled(context, appInfo.getAppPackage())) {
                return AppJumpUtils.openApp(context, appInfo.getAppPackage(), ad, "", "", "") ? 1 : -1;
            }
            if (callback != null && callback.shouldInterceptDownload(ad)) {
                return 3;
            }
            ActivityTracker.getInstance().addCacheEntry(appInfo.getAppPackage());
            ActivityTracker.getInstance().registerPackageReceiver();
            new ApkDownloader(ad).handleEvent(clickInfo == null ? 0 : clickInfo.actionType, 1);
            if (callback != null) {
                callback.onDownloadFinished(ad);
            }
            return 3;
        }
        return AppJumpUtils.openLandingPage(context, ad, clickInfo) ? 2 : -1;
    }
}
