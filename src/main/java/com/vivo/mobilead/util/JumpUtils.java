package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.NormalDeeplink;
import com.vivo.mobilead.model.AdClickInfo;

/** An H5 page's clicks: straight to the deep link when the ad has one, else as {@link AdClickHelper} does. */
public class JumpUtils {
    public static boolean canDirectJump(AdInfo ad) {
        NormalDeeplink deeplink = ad == null ? null : ad.getNormalDeeplink();
        return deeplink != null && deeplink.getStatus() == 1;
    }

    /** 1 when the deep link opened, else 2 when the landing page opened, else -1. */
    public static int directJump(Context context, AdInfo ad, int from, AdClickInfo clickInfo) {
        if (AppJumpUtils.openDeeplink(context, ad, clickInfo == null ? null : clickInfo.backUrlInfo, from).success) {
            return 1;
        }
        return AppJumpUtils.openLandingPage(context, ad, clickInfo) ? 2 : -1;
    }

    public static int handleClick(Context context, AdInfo ad, AdClickInfo clickInfo) {
        return AdClickHelper.handleClick(context, ad, clickInfo);
    }
}
