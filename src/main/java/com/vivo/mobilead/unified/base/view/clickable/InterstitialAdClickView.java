/*
 * Click view built on InterstitialTouchView. It turns each click into an AdClickInfo that carries
 * the inherited touch coordinates and the clicked view, then hands it to the inherited mListener.
 * The info is built without a fallback, so a failure in AdClickInfo.create leaves onClick before
 * the listener is reached.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.view.InterstitialTouchView;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class InterstitialAdClickView extends InterstitialTouchView implements S7View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 180 - 2);;
    private String hintText = StringDecoder.decrypt2(new byte[]{}, 87);;
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-94}, 151);;

    /**
     * Only forwards the context; all touch tracking lives in InterstitialTouchView.
     */
    public InterstitialAdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The order is raw X, raw Y, local X, local Y, then false and the DEFAULT source kind.
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false,
                AdClickSource.Kind.DEFAULT).setClickView(v);
        // With no listener set, the click goes unreported.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
