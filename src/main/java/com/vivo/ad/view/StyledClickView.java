package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;

/** A styled text view that records where it was touched and reports its clicks to an {@link com.vivo.mobilead.unified.base.callback.ADWidgetClickListener}. */
public class StyledClickView extends BaseClickView {
    public StyledClickView(Context context) {
        this(context, null, 0);
    }

    public StyledClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
