/*
 * Text view that keeps the coordinates of the latest press or release, both screen-relative and
 * view-relative, so subclasses can report where a click landed. The view registers itself as its
 * own click handler, and onClick here does nothing until a subclass overrides it.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/** A text view that records where it was touched and reports its clicks to an {@link ADWidgetClickListener}. */
public class BaseClickView extends TextView implements View.OnClickListener {
    protected ADWidgetClickListener clickListener;
    protected int rawClickX;
    protected int rawClickY;
    protected int clickX;
    protected int clickY;
    protected String clickExtra;

    public BaseClickView(Context context) {
        this(context, null, 0);
    }

    public BaseClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down and up events overwrite the stored point, so after a tap the fields hold the
        // release point and moves in between are ignored. Coordinates are truncated to whole
        // pixels.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            rawClickX = (int) event.getRawX();
            rawClickY = (int) event.getRawY();
            clickX = (int) event.getX();
            clickY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
    }
}
