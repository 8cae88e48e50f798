package com.exbbmy;

import android.content.Context;
import android.util.AttributeSet;

/** An ad's media frame held at an aspect ratio (see com.ratiolayout.RatioFrameLayout). */
public class tblyvv extends com.ratiolayout.RatioFrameLayout {
    public tblyvv(Context context) {
        super(context);
    }

    public tblyvv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(int mode) {
        setRatioMode(mode);
    }
}
