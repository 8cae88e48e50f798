package com.mediaview;

import android.content.Context;
import android.util.AttributeSet;

/** An ad's media frame held at an aspect ratio (see com.ratiolayout.RatioFrameLayout). */
public class MediaContainerLayout extends com.ratiolayout.RatioFrameLayout {
    public MediaContainerLayout(Context context) {
        super(context);
    }

    public MediaContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
