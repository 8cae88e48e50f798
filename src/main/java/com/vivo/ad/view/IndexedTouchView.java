package com.vivo.ad.view;

import android.content.Context;

/** A rounded image that records where it was touched and reports its clicks to an {@link com.vivo.mobilead.unified.base.callback.ADWidgetClickListener}. */
public class IndexedTouchView extends TouchRecordView {
    public IndexedTouchView(Context context, int radius) {
        super(context);
        RoundCorners.apply(this, radius);
    }

    public void setImageData(byte[] data, java.io.File file) {
        setImageBitmap(RoundCorners.decode(data, file));
    }
}
