/*
 * Click view on IndexedTouchView that reports each click with the jump handling and area
 * NativeManager computes for the clicked view. The info is built inside a try block: if create or
 * a NativeManager call throws an Exception, the listener receives a default AdClickInfo instead.
 * The clicked view itself is not attached to the info, only the results of the NativeManager
 * lookups.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.IndexedTouchView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ViewTrackedAdClickView extends IndexedTouchView implements S8View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 136 + 51);
    private String labelText = XorStringDecoder.decodeXor(new byte[]{-99}, 89 + 85);
    private String detailText = XorStringDecoder.decodeXor(new byte[]{78}, 35 + 88);

    /**
     * pos goes to IndexedTouchView unchanged; this class never reads it.
     */
    public ViewTrackedAdClickView(Context context, int pos) {
        super(context, pos);
    }

    @Override
    public void onClick(View v) {
        // Fallback kept when the chain below throws an Exception; an Error is not caught and
        // propagates.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // handlerJump is looked up before getArea, and both lookups receive the view passed to
            // onClick.
            adClickInfo = AdClickInfo.create(
                    touchRawX,
                    touchRawY,
                    touchX,
                    touchY,
                    false, AdClickSource.Kind.DEFAULT)
                                    .setHandlerJump(com.vivo.mobilead.nnative.NativeManager.getInstance()
                                                        .handlerJump(v)).setArea(NativeManager
                                                        .getInstance()
                                                        .getArea(v));
        } catch (Exception ignored) {
        }
        // The check comes after the info is built, so the NativeManager lookups run even when no
        // listener is set.
        if (mListener != null) {
            mListener.onClick(v, adClickInfo);
        }
    }
}
