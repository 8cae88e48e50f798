package com.vivo.ad.view;

import android.content.Context;

/** A rounded image that records where it was touched and reports its clicks to an {@link com.vivo.mobilead.unified.base.callback.ADWidgetClickListener}. */
public class SizedTouchView extends TouchRecordView {
    public SizedTouchView(Context context, float[] radii) {
        super(context);
        RoundCorners.apply(this, radii == null || radii.length == 0 ? 0 : radii[0]);
    }

    public SizedTouchView(Context context, int radius) {
        this(context, new float[]{radius});
    }
}
