package com.vivo.mobilead.unified.base.vafstyle.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdSettings;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.vafstyle.VafEventListener;
import com.vivo.mobilead.unified.base.vafstyle.VafStyleUtils;

/**
 * The layer over the video that takes the user's touches: a touch on it is an ad click; a touch on the
 * template's background view is a click on the ad's area. It also measures how much of it shows.
 */
public class ControlView extends ViewBase {
    private VafEventListener listener;
    private AdInfo ad;

    public ControlView(VafContext context, String name) {
        super(context, name);
        nativeView = new FrameLayout(context.getContext());
        nativeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onVafClick(ControlView.this, false, VafStyleUtils.getActionString(ControlView.this), 0,
                            (int) e.getRawX(), (int) e.getRawY(), (int) e.getX(), (int) e.getY());
                }
                return true;
            }
        });
    }

    public void setEventListener(VafEventListener listener) {
        this.listener = listener;
    }

    public void bindAd(AdInfo ad, final ViewBase background) {
        this.ad = ad;
        View bg = background == null ? null : background.getNativeView();
        if (bg != null) {
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && ControlView.this.ad != null) {
                        listener.onVafAreaClick(background, new AdSettings(ControlView.this.ad.getAdId()), false);
                    }
                }
            });
        }
    }

    public String getClickParams() {
        return getActionParam();
    }

    public void showControls() {
        setVisibility(1);
    }

    public void hideControls() {
        setVisibility(2);
    }

    public void onEndCardShown() {
        hideControls();
    }

    /** Pixels of the layer that show on the screen. */
    public double getDynamicArea() {
        Rect r = new Rect();
        return nativeView.getGlobalVisibleRect(r) ? (double) r.width() * r.height() : 0.0;
    }

    /** Pixels of the whole layer. */
    public double getStaticArea() {
        return (double) nativeView.getWidth() * nativeView.getHeight();
    }

    public double getExposeRatio() {
        double all = getStaticArea();
        return all > 0 ? getDynamicArea() / all : 0.0;
    }
}
