/*
 * Turns an ad click into an activity start. openApp launches an installed package, openDeeplink
 * opens the ad's deep link and explains failure through DeeplinkResult, and openLandingPage opens
 * a web page. Every start adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not
 * an activity. Only openApp sends a report, the event "open_app".
 */
package com.vivo.mobilead.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.NormalDeeplink;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;

/** Where a click on an ad goes: the advertised app, its deep link, or the ad's landing page. */
public class AppJumpUtils {
    /** No deep link on the ad. */
    public static final int ERROR_NO_DEEPLINK = 1;
    /** The deep link's app could not be opened. */
    public static final int ERROR_OPEN_FAILED = 2;

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }

    public static boolean openApp(Context context, String packageName, AdInfo ad, String sourceId,
                                  String positionId, String sceneType) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A missing package or one with no launcher activity gives false, and no report is sent.
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The report is sent only after startActivity returns.
        AdReportUtil.send("open_app", ad, "sourceId", String.valueOf(sourceId), "positionId", positionId,
                "scene", sceneType);
        return true;
    }

    public static DeeplinkResult openDeeplink(Context context, AdInfo ad, BackUrlInfo backUrlInfo, int sceneType) {
        NormalDeeplink deeplink = ad == null ? null : ad.getNormalDeeplink();
        // A deep link counts only with status 1 and a non-empty URL; otherwise the result is
        // ERROR_NO_DEEPLINK.
        if (deeplink == null || deeplink.getStatus() != 1 || TextUtils.isEmpty(deeplink.getUrl())) {
            return new DeeplinkResult(false, ERROR_NO_DEEPLINK, "no deeplink");
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return new DeeplinkResult(true, 0, "");
        } catch (Exception e) {
            // Any failure to start, such as no app for the URL, becomes ERROR_OPEN_FAILED with the
            // exception's message, or "null" when it has none.
            return new DeeplinkResult(false, ERROR_OPEN_FAILED, String.valueOf(e.getMessage()));
        }
    }

    /** Opens the ad's page (its H5 page, else its landing page); false when the ad has none. */
    public static boolean openLandingPage(Context context, AdInfo ad, AdClickInfo clickInfo) {
        if (ad == null) {
            return false;
        }
        // The H5 URL wins when it is set; an empty H5 URL with a landing URL opens the landing
        // URL.
        String url = !TextUtils.isEmpty(ad.getH5Url()) ? ad.getH5Url() : ad.getLandingUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
