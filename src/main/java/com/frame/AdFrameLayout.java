package com.frame;

import android.content.Context;
import android.util.AttributeSet;

/** An ad's media frame held at an aspect ratio (see com.ratiolayout.RatioFrameLayout). */
public class AdFrameLayout extends com.ratiolayout.RatioFrameLayout {
    public AdFrameLayout(Context context) {
        super(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutMode(int mode) {
        setRatioMode(mode);
    }
}
