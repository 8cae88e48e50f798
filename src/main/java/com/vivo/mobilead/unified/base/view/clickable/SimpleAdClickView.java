/*
 * Click layout built on TouchRecordLayout. Each click becomes an AdClickInfo with the inherited
 * touch coordinates and the clicked view, and the info is passed to the inherited mListener.
 * AdClickInfo.create is not guarded, so a failure there propagates out of onClick.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchRecordLayout;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SimpleAdClickView extends TouchRecordLayout implements S8View {

    private String titleText = XorStringDecoder.decodeXor(new byte[]{-30}, 211);
    private String labelText = XorStringDecoder.decodeXor(new byte[]{107}, 89 - 1);
    private String detailText = StringDecoder.decrypt2(new byte[]{}, 105 - 2);;

    /**
     * Forwards only the context to TouchRecordLayout, which holds the touch state.
     */
    public SimpleAdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Passes false and the DEFAULT source kind, and attaches v through setClickView.
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false, AdClickSource.Kind.DEFAULT).setClickView(v);
        // If no listener has been set, the info is discarded and nothing else happens.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
