package com.vivo.mobilead.manager;

/** Whether the host app is in the foreground, as the activity tracker sees it. */
public class BackgroundManager {
    private static final BackgroundManager INSTANCE = new BackgroundManager();
    private volatile boolean foreground;

    public static BackgroundManager getInstance() {
        return INSTANCE;
    }

    public void onBackground() {
        foreground = false;
    }

    public void onForeground() {
        foreground = true;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
