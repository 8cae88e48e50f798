package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;

/** Told of a click on an ad widget, with where and how it was clicked. */
public interface ADWidgetClickListener {
    void onClick(View view, AdClickInfo clickInfo);
}
