package com.ads;

import ad.overlay.core.AdOverlayManager;

/** Tells whether the game has an ad of that name ready to show. */
public class AdFilter {
    public static boolean hasAd(String name) {
        return AdOverlayManager.getManager().hasAd(name);
    }
}
