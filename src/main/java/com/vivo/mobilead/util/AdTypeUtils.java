package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;

/** How an ad is drawn: its material type (4 is the button-led "call to action" style). */
public class AdTypeUtils {
    public static int getRenderType(AdInfo ad) {
        return ad == null ? 0 : ad.getMaterialType();
    }
}
