package com.vivo.ad.view;

import android.content.Context;

/** A text view that records where it was touched and reports its clicks to an {@link com.vivo.mobilead.unified.base.callback.ADWidgetClickListener}. */
public class SimpleClickView extends BaseClickView {
    public SimpleClickView(Context context) {
        super(context);
    }
}
