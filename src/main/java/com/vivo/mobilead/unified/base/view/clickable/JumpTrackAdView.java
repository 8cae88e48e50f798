/*
 * Click view on TouchRecordView that reports each click with the area and jump handling
 * NativeManager finds for the clicked view, instead of attaching the view itself. An Exception
 * thrown while building the info is caught, and the listener then gets a default AdClickInfo
 * without coordinates from this click.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchRecordView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;

public class JumpTrackAdView extends TouchRecordView implements S8View {

    private String titleText = StringDecoder.decrypt2(new byte[]{}, 138 - 2);;
    private String labelText = StringDecoder.decrypt2(new byte[]{}, 99 + 1);
    private String detailText = StringDecoder.decrypt2(new byte[]{}, 232);;

    /**
     * Forwards only the context; touch recording comes from TouchRecordView.
     */
    public JumpTrackAdView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Default sent to the listener when the chain below throws an Exception.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // Jump handling is set before area; both come from the NativeManager singleton for
            // view v.
            adClickInfo = AdClickInfo.create(
                    touchRawX,
                    touchRawY,
                    touchX,
                    touchY,
                    false, AdClickSource.Kind.DEFAULT)
                                    .setHandlerJump(NativeManager.getInstance().handlerJump(v))
                                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Exception ignored) {
        }
        // The info is built, and NativeManager is queried, even when this check then finds no
        // listener.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
