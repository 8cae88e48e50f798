/*
 * Click layout built on TouchRecordLayout. It converts each click into an AdClickInfo holding the
 * inherited touch coordinates and the clicked view, and passes it to the inherited mListener.
 * There is no fallback, so an exception from AdClickInfo.create propagates.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchRecordLayout;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;

public class LayerAdClickView extends TouchRecordLayout implements S7View {

    private String hintText = StringDecoder.decrypt2(new byte[]{}, 211);;
    private String detailText = StringDecoder.decrypt2(new byte[]{}, 84 - 3);;
    private String titleText = StringDecoder.decrypt2(new byte[]{}, 62 - 3);

    /**
     * Forwards the context only; the layout and touch recording come from TouchRecordLayout.
     */
    public LayerAdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Raw screen coordinates first, then layout-local ones, with false and the DEFAULT kind.
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false, AdClickSource.Kind.DEFAULT).setClickView(v);
        // Clicks are dropped while no listener is set.
        if (mListener != null) {
            mListener.onClick(v, adClickInfo);
        }
    }
}
