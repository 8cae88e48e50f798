package com.vivo.mobilead.unified.base.view.card;

import android.webkit.JavascriptInterface;

/** Tells the ad page whether it was loaded ahead (1) or is being shown (0). */
public class ReceiverInfo {
    private volatile int preloadFlag;

    public void setPreloadFlag(int flag) {
        preloadFlag = flag;
    }

    @JavascriptInterface
    public int getPreloadFlag() {
        return preloadFlag;
    }
}
