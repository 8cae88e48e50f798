/*
 * Holds a screen's width and height in pixels. Both are set once in the constructor and read back
 * unchanged by the two getters.
 */
package com.vivo.ad.model;

/** The screen's size in pixels. */
public class DisplayParams {
    private final int screenWidth;
    private final int screenHeight;

    public DisplayParams(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
