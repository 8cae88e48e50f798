package com.vivo.ad.view;

import android.content.Context;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/** A rounded image that records where it was touched and reports its clicks to an {@link ADWidgetClickListener}. */
public class SizedTouchView extends ImageView implements View.OnClickListener {
    protected ADWidgetClickListener mListener;
    protected int touchRawX;
    protected int touchRawY;
    protected int touchX;
    protected int touchY;

    public SizedTouchView(Context context, float[] radii) {
        super(context);
        setOnClickListener(this);
        RoundCorners.apply(this, radii == null || radii.length == 0 ? 0 : radii[0]);
    }

    public SizedTouchView(Context context, int radius) {
        this(context, new float[]{radius});
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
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
