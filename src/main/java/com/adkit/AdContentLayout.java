package com.adkit;

import android.content.Context;
import android.util.AttributeSet;

/** An ad's media frame held at an aspect ratio (see com.ratiolayout.RatioFrameLayout). */
public class AdContentLayout extends com.ratiolayout.RatioFrameLayout {
    public AdContentLayout(Context context) {
        super(context);
    }

    public AdContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }

    public void setMode(int mode) {
        setRatioMode(mode);
    }
}
