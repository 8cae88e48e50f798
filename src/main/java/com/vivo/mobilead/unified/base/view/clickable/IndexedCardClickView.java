/*
 * Click view built on SizedTouchView. On each click it wraps the inherited touch coordinates and
 * the clicked view in an AdClickInfo and hands it to the inherited mListener. The info is built
 * without a try block, so a failure in AdClickInfo.create propagates out of onClick.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.SizedTouchView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IndexedCardClickView extends SizedTouchView implements S7View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 100);
    private String hintText = XorStringDecoder.decodeXor(new byte[]{89}, 68 + 41);;
    private String detailText = StringDecoder.decrypt2(new byte[]{}, 107 - 4);

    /**
     * pos is passed to SizedTouchView as is; nothing in this class uses it again.
     */
    public IndexedCardClickView(Context context, int pos) {
        super(context, pos);
    }

    @Override
    public void onClick(View v) {
        // Uses false and the DEFAULT source kind, and adds no area or jump data, unlike the track
        // views.
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false, AdClickSource.Kind.DEFAULT).setClickView(v);
        // Without a listener the built info is discarded.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
