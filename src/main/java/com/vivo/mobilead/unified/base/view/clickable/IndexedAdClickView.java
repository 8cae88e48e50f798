/*
 * Click view built on IndexedTouchView. On each click it packs the inherited last-touch
 * coordinates into an AdClickInfo tagged with the clicked view and passes it to the inherited
 * mListener. There is no try block, so an exception from AdClickInfo.create reaches whoever called
 * onClick.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.IndexedTouchView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IndexedAdClickView extends IndexedTouchView implements S7View {


    private String titleText = StringDecoder.decrypt2(new byte[]{}, 115 - 3);
    private String hintText = XorStringDecoder.decodeXor(new byte[]{100}, 95 - 15);;
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-86}, 159);;

    /**
     * pos goes to IndexedTouchView unchanged; this class never reads it.
     */
    public IndexedAdClickView(Context context, int pos) {
        super(context, pos);
    }

    @Override
    public void onClick(View v) {
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false, AdClickSource.Kind.DEFAULT).setClickView(v);
        // When no listener is set, the click is ignored after the info has been built.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
