/*
 * Abstract layout for a full-screen ad: subclasses bind the ad with its back-link info, source and
 * style, take media and reward listeners, and react to the hosting activity's pause, resume, stop,
 * back key and destroy.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/** A full-screen ad's view, driven by its activity's lifecycle. */
public abstract class BaseAdView extends RelativeLayout {
    public BaseAdView(Context context) {
        super(context);
    }

    public abstract void bindAd(AdInfo data, BackUrlInfo backUrlInfo, String sourceAppend, int sourceType, int style);

    public abstract void destroy();

    public abstract void onStop();

    public abstract void onBackPressed();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void setMediaListener(MediaListener listener);

    public abstract void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener);
}
