package com.vivo.ad.view;

import android.content.Context;

/** A text view that records where it was touched and reports its clicks to an {@link com.vivo.mobilead.unified.base.callback.ADWidgetClickListener}. */
public class TouchClickView extends BaseClickView {
    public TouchClickView(Context context) {
        super(context);
    }
}
