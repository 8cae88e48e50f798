package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;

/** Reports an ad's monitored step (for example the advertised app opened) with its scene. */
public class MonitorReportUtils {
    public static void report(AdInfo ad, String step, String scene) {
        AdReportUtil.send("monitor", ad, "step", String.valueOf(step), "scene", String.valueOf(scene));
    }
}
