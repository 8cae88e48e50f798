/*
 * Popup click view that builds a fuller AdClickInfo than the basic click views. Besides the
 * inherited touch coordinates, it sets click mode 1, offsets of -1.0, and the area and jump
 * handling that the NativeManager singleton reports for the clicked view. Nothing happens unless
 * the inherited mListener is set, and handleClick runs before the info is built.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.unified.base.view.TouchCaptureView;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdPopupClickView extends TouchCaptureView implements S2View {

    private String titleText = XorStringDecoder.decodeXor(new byte[]{-38}, 235);;
    private String hintText = XorStringDecoder.decodeXor(new byte[]{82}, 6 + 96);;
    private String detailText = StringDecoder.decrypt2(new byte[]{}, 31 - 3);

    /**
     * Constructors chain down to the three-argument form, with null attributes and style 0.
     */
    public AdPopupClickView(Context context) {
        this(context, null);
    }


    @Override
    public void onClick(View v) {
        if (mListener != null) {
            handleClick(v);
            // Fallback value: if anything in the create chain throws, the listener still receives
            // this default instance instead of no call at all.
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // Passes true where the other click views pass false, and adds mode, offsets, area
                // and jump data on top of the coordinates.
                adClickInfo =
                        AdClickInfo.create(touchRawX, touchRawY, touchX, touchY, true, AdClickSource.Kind.DEFAULT)
                                        .setClickMode(1).setOffsetX(-1.0).setOffsetY(-1.0)
                                        .setArea(NativeManager.getInstance().getArea(v))
                                        .setHandlerJump(NativeManager.getInstance().handlerJump(v));
            } catch (Throwable ignored) {
            }
            // Reached whether or not the try block succeeded, so the listener is called exactly
            // once for each click while it is set.
            mListener.onClick(v, adClickInfo);
        }
    }

    public AdPopupClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPopupClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
