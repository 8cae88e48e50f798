/*
 * Hands the reward screen's requests to open an ad on to AppJumpUtils.openLandingPage. It packs
 * the back-url info, the request id as source append, the scene, the source type and the action
 * type into a fresh AdClickInfo. openLandingPage reorders its arguments and calls openAdPage.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;

/** The reward screen's ways to the ad's page; they go where {@link AppJumpUtils} goes. */
public class AdLaunchUtils {
    /** Bit n of a flags value, 0 or 1. */
    public static int getBit(int flags, int bit) {
        // For example, flags 6 (binary 110) gives 1 for bit 1 and 0 for bit 0.
        return (flags >> bit) & 1;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppJumpUtils.isAppInstalled(context, packageName);
    }

    public static boolean openAdPage(Context context, AdInfo ad, boolean autoDownload, boolean fromEndCard,
                                     BackUrlInfo backUrlInfo, String requestId, int position, int scene,
                                     int sourceType, boolean playEnded, String from, int actionType,
                                     boolean finished) {
        // The result is AppJumpUtils.openLandingPage's: false when the ad is null, has no page
        // URL, or no activity takes the URL.
        return AppJumpUtils.openLandingPage(context, ad, new AdClickInfo().setBackUrlInfo(backUrlInfo)
                .setSourceAppend(requestId).setScene(scene).setSourceType(sourceType).setActionType(actionType));
    }

    public static boolean openLandingPage(Context context, AdInfo ad, boolean autoDownload, boolean fromEndCard,
                                          BackUrlInfo backUrlInfo, String requestId, int position, int scene,
                                          int sourceType, boolean playEnded, String from, int progress,
                                          boolean finished, int actionType) {
        // actionType moves ahead of finished to fit openAdPage's order, and progress is not passed
        // on.
        return openAdPage(context, ad, autoDownload, fromEndCard, backUrlInfo, requestId, position, scene,
                sourceType, playEnded, from, actionType, finished);
    }
}
