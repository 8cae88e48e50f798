package com.vivo.mobilead.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdInfo;

/** A player of an ad's video: a cover over the player's own views, which it sets up in {@link #initViews()}. */
public abstract class BaseVideoView extends RelativeLayout {
    protected ImageView coverView;

    public BaseVideoView(Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setBackgroundColor(Color.BLACK);
        initViews();
    }

    /** Puts the cover over the player's views until playback starts. */
    protected void initPlayer() {
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void initViews();

    public abstract void setOnTouchListenerIntercept(boolean intercept);

    public abstract void setNeedLooper(boolean needLooper);

    public abstract void setMediaCallback(PlayerCallback callback);

    public abstract void bindAd(AdInfo adInfo);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getLastCurrentPosition();

    public abstract void pause();

    public abstract void reset();

    public abstract void resume();
}
