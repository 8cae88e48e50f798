package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.TouchRecordLayout;

/** A frame that records its touch points; a click without a touch (a key, code) counts at the view's centre. */
public class TouchCaptureView extends TouchRecordLayout {
    public TouchCaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context);
    }

    protected void handleClick(View v) {
        if (touchRawX == 0 && touchRawY == 0) {
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            touchX = v.getWidth() / 2;
            touchY = v.getHeight() / 2;
            touchRawX = loc[0] + touchX;
            touchRawY = loc[1] + touchY;
        }
    }
}
