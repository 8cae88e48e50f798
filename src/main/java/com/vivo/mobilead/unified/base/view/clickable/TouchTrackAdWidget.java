/*
 * Interstitial touch view that keeps its own touch coordinates and click listener instead of the
 * inherited ones, and reports clicks with NativeManager area and jump data. onTouchEvent stores
 * the ACTION_UP position before handing the event to the parent, and onClick packs the stored
 * values into an AdClickInfo for the listener set through setOnADWidgetClickListener. Because
 * these fields are declared here, they hide any parent fields with the same names, and
 * onTouchEvent is the only method that writes the four coordinates.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.interstitial.view.InterstitialTouchView;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class TouchTrackAdWidget extends InterstitialTouchView implements View.OnClickListener,S8View {

    /**
     * All four start at 0, so a click delivered before any ACTION_UP, such as one from
     * performClick, reports position (0, 0).
     */
    private int touchX = 0;
    private int touchY = 0;
    private int touchRawX = 0;
    private int touchRawY = 0;
    /**
     * Null until setOnADWidgetClickListener is called; while null, clicks are built and then
     * ignored.
     */
    private com.vivo.mobilead.unified.base.callback.ADWidgetClickListener clickListener;
    private String titleText = XorStringDecoder.decodeXor(new byte[]{35}, 15 + 3);;
    private String labelText = StringDecoder.decrypt2(new byte[]{}, 102 - 100);;
    private String detailText = XorStringDecoder.decodeXor(new byte[]{-1}, 202);;

    public TouchTrackAdWidget(Context context) {
        super(context);
        // The view registers itself as its own click listener, so a completed tap is routed into
        // onClick below.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Passed to the listener as is if create or a NativeManager call throws an Exception.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // Here setArea runs before setHandlerJump, the reverse of the order in the track
            // views.
            adClickInfo = AdClickInfo.create(
                    touchRawX,
                    touchRawY,
                    touchX,
                    touchY,
                    false,
                    AdClickSource.Kind.DEFAULT)
                    . setArea(NativeManager.getInstance()
                                            .getArea(v))
                    .setHandlerJump(NativeManager.getInstance()
                                            .handlerJump(v));
        } catch (Exception ignored) {
        }
        if(clickListener != null){
            clickListener.onClick(v, adClickInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Remember where the finger was lifted so the click can report it
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw values are screen coordinates and the plain ones are relative to this view; the
            // int cast truncates, so 120.8 becomes 120.
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        // Coordinates are stored before the parent sees the event, so they are already in place
        // when any click triggered by this event is dispatched.
        return super.onTouchEvent(event);
    }
    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    @Override
    public void setOnADWidgetClickListener(com.vivo.mobilead.unified.base.callback.ADWidgetClickListener listener) {
        this.clickListener = listener;
    }
}
