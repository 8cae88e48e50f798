/*
 * Click view built on TouchPointView. It turns each click into an AdClickInfo carrying the
 * inherited touch coordinates and the clicked view, then hands it to the inherited mListener. The
 * info is built without a try block, so an exception from create reaches the caller.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchPointView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class TouchAdClickView extends TouchPointView implements S8View {

    private String titleText = XorStringDecoder.decodeXor(new byte[]{-126}, 179);
    private String labelText = StringDecoder.decrypt2(new byte[]{}, 34 - 7);;
    private String detailText = XorStringDecoder.decodeXor(new byte[]{28}, 1 + 40);;

    /**
     * Only the context is forwarded; touch tracking comes from TouchPointView.
     */
    public TouchAdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Raw coordinates first, then local ones, with false and the DEFAULT source kind.
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false,
                AdClickSource.Kind.DEFAULT).setClickView(v);
        // Without a listener the click is ignored.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
