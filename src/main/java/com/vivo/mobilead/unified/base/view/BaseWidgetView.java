package com.vivo.mobilead.unified.base.view;

import android.content.Context;

import com.vivo.ad.view.BaseClickView;

/** A widget's text button that carries the extra of its click. */
public class BaseWidgetView extends BaseClickView {
    public BaseWidgetView(Context context) {
        super(context);
    }

    protected void prepareClick(String extra) {
        clickExtra = extra;
    }
}
