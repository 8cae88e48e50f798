package com.vivo.ad.model;

/** How long an ad shows. */
public class AdItem {
    private final int showSeconds;

    public AdItem(int showSeconds) {
        this.showSeconds = showSeconds;
    }

    public int getShowSeconds() {
        return showSeconds;
    }
}
