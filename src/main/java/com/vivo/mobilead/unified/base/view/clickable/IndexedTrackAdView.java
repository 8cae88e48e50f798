/*
 * Click view on SizedTouchView, created either with a position or with a size array. It sends each
 * click to the inherited listener along with the NativeManager jump handling and area for the
 * clicked view. If building the info throws an Exception, the listener receives a default
 * AdClickInfo instead. Only Exception is caught here, so an Error thrown from the chain still
 * propagates out of onClick.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.SizedTouchView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IndexedTrackAdView extends SizedTouchView implements S8View {

    private String titleText;
    private String labelText;
    private String detailText;

    /**
     * Index-based construction; pos is handed to SizedTouchView unchanged.
     */
    public IndexedTrackAdView(Context context, int pos) {
        super(context, pos);
        titleText = XorStringDecoder.decodeXor(new byte[]{119}, 70);
        labelText = StringDecoder.decrypt2(new byte[]{}, 163);
        detailText = XorStringDecoder.decodeXor(new byte[]{63}, 10);
    }

    @Override
    public void onClick(View v) {
        // Kept as the result when create or either NativeManager call throws an Exception.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // The jump handling is looked up before the area, and both lookups use the view passed
            // to onClick.
            adClickInfo = AdClickInfo.create(
                    touchRawX,
                    touchRawY,
                    touchX,
                    touchY,
                    false, AdClickSource.Kind.DEFAULT)
                                    .setHandlerJump(com.vivo.mobilead.nnative.NativeManager.getInstance()
                                                        .handlerJump(v))
                                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Exception ignored) {
        }
        // Skipped when no listener is set, although the info and the NativeManager lookups have
        // already been done.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }

    /**
     * Size-based construction: the float array goes straight to SizedTouchView, which decides how
     * many entries it reads and how it treats null.
     */
    public IndexedTrackAdView(Context context,float[] size) {
        super(context, size);
        titleText = StringDecoder.decrypt2(new byte[]{}, 95);
        labelText = XorStringDecoder.decodeXor(new byte[]{-103}, 170);
        detailText = StringDecoder.decrypt2(new byte[]{}, 162);
    }
}
