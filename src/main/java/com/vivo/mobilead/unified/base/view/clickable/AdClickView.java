/*
 * Turns a click on a touch-recording view into an AdClickInfo and passes it to the listener
 * inherited from TouchRecordView. onClick reads the inherited touch fields, so the coordinates it
 * reports are whatever the parent recorded before the click.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchRecordView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdClickView extends TouchRecordView implements S3View {

    private String labelText = StringDecoder.decrypt2(new byte[]{}, 109);
    private String hintText = XorStringDecoder.decodeXor(new byte[]{82}, 99 + 3);
    private String detailText = XorStringDecoder.decodeXor(new byte[]{63}, 6 + 4);;

    public AdClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Raw screen coordinates go first, then view-local ones, with false and the DEFAULT source
        // kind; setClickView attaches the clicked view to the info.
        AdClickInfo adClickInfo = AdClickInfo.create(
                touchRawX,
                touchRawY,
                touchX,
                touchY,
                false, AdClickSource.Kind.DEFAULT).setClickView(v);
        // With no listener set, the info is built and then dropped, so the click has no further
        // effect.
        if(mListener != null){
            mListener.onClick(v, adClickInfo);
        }
    }
}
