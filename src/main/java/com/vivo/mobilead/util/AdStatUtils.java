/*
 * Builds statistics reports on top of AdReportUtil.send. The event name is "stat_" plus the event
 * type's string form, and each method adds its own coordinates, bounds or just the request id.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdSettings;
import com.vivo.mobilead.model.AdClickSource;

/** The ad statistics: shows, clicks and video events with where they happened, sent as reports. */
public class AdStatUtils {
    public static void reportClickEvent(AdInfo ad, AdClickSource.EventType type, int rawX, int rawY, int x, int y,
                                        int upRawX, int upRawY, int upX, int upY, AdSettings settings,
                                        String requestId, int triggerType) {
        // The report carries the raw and view coordinates, requestId, trigger type and the
        // settings' offsets; with settings null the offsets are empty strings.
        AdReportUtil.send("stat_" + type, ad, "rawX", String.valueOf(rawX), "rawY", String.valueOf(rawY),
                "x", String.valueOf(x), "y", String.valueOf(y), "requestId", String.valueOf(requestId),
                "trigger", String.valueOf(triggerType),
                "offsetX", settings == null ? "" : String.valueOf(settings.getOffsetX()),
                "offsetY", settings == null ? "" : String.valueOf(settings.getOffsetY()));
    }

    public static void reportEvent(AdInfo ad, AdClickSource.EventType type, String requestId) {
        AdReportUtil.send("stat_" + type, ad, "requestId", String.valueOf(requestId));
    }

    public static void reportViewEvent(AdInfo ad, AdClickSource.EventType type, int left, int top, int right,
                                       int bottom, String requestId) {
        // The bounds go as one comma-joined value: left 0, top 100, right 720, bottom 1380 give
        // "0,100,720,1380".
        AdReportUtil.send("stat_" + type, ad, "bounds", left + "," + top + "," + right + "," + bottom,
                "requestId", String.valueOf(requestId));
    }
}
