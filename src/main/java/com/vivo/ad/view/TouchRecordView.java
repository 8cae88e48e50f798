/*
 * Image view that records where it was last pressed or released, in screen and view coordinates,
 * and is its own click listener. AdImageView overrides the empty onClick to pass these coordinates
 * on to the stored listener.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/** An image that records where it was touched and reports its clicks to an {@link ADWidgetClickListener}. */
public class TouchRecordView extends ImageView implements View.OnClickListener {
    protected ADWidgetClickListener mListener;
    protected int touchRawX;
    protected int touchRawY;
    protected int touchX;
    protected int touchY;

    public TouchRecordView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down and up both overwrite the point, so a click handler reads the release position,
        // truncated to ints.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
    }
}
