package com.widget;

import android.content.Context;
import android.util.AttributeSet;

/** An ad's media frame held at an aspect ratio (see com.ratiolayout.RatioFrameLayout). */
public class RatioFrameLayout extends com.ratiolayout.RatioFrameLayout {
    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }
}
