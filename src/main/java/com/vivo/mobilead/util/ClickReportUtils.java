package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.model.AdClickSource;

/** Reports the area of the ad a click landed in, with its touch points. */
public class ClickReportUtils {
    public static void reportClickArea(AdInfo ad, AdClickSource.Area area, int downRawX, int downRawY, int downX,
                                       int downY, int upRawX, int upRawY, int upX, int upY, String sourceId,
                                       String clickExtra) {
        AdReportUtil.send("click_area", ad, "area", String.valueOf(area), "down", downRawX + "," + downRawY,
                "up", upRawX + "," + upRawY, "sourceId", String.valueOf(sourceId), "extra", String.valueOf(clickExtra));
    }
}
