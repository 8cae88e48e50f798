/*
 * Holds one ad's click settings, keyed by its ad id. Only the two offsets have setters, so the
 * other settings keep their defaults of false and zero.
 */
package com.vivo.ad.model;

/** The gesture settings of a click on an ad and the offsets a click was made with. */
public class AdSettings {
    private final String adId;
    private boolean enabled;
    private int mode;
    private int level;
    private int duration;
    private int count;
    private double offsetX;
    private double offsetY;

    public AdSettings(String adId) {
        this.adId = adId;
    }

    public String getAdId() { return adId; }
    public boolean isEnabled() { return enabled; }
    public int getMode() { return mode; }
    public int getLevel() { return level; }
    public int getDuration() { return duration; }
    public int getCount() { return count; }
    public double getOffsetX() { return offsetX; }
    public double getOffsetY() { return offsetY; }

    /**
     * The offset is stored as given, with no range check.
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
