/*
 * Click view on IndexedTouchView that reports each click together with the jump handling and area
 * that NativeManager computes for the clicked view. Unlike the setClickView variants, it does not
 * attach the view itself to the info. Any Throwable thrown while building the info is swallowed,
 * so the listener is still called, with a plain AdClickInfo.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.IndexedTouchView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IndexedJumpTrackAdView extends IndexedTouchView implements S3View {

    private String labelText = StringDecoder.decrypt2(new byte[]{}, 211 - 2);
    private String hintText = StringDecoder.decrypt2(new byte[]{}, 127 - 3);;
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-104}, 173);;

    /**
     * pos is forwarded to IndexedTouchView; this class does not read it.
     */
    public IndexedJumpTrackAdView(Context context, int pos) {
        super(context, pos);
    }

    @Override
    public void onClick(View v) {

        // Fallback sent to the listener if anything in the chain below throws.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // handlerJump is applied before setArea, and each NativeManager call receives the
            // clicked view v.
            adClickInfo = AdClickInfo.create(
                    touchRawX,
                    touchRawY,
                    touchX,
                    touchY,
                    false, AdClickSource.Kind.DEFAULT)
                                    .setHandlerJump(NativeManager.getInstance().handlerJump(v))
                                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Throwable e) {
        }
        // The listener check comes after the info is built, so NativeManager is queried even when
        // no listener is set.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
