package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.container.Container;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.AdViewHolder;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.vafstyle.view.VafVideoView;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoView;

/**
 * The reward video ad's screen: it builds the ad's template (its video) and hosts the reward video view, which
 * plays it, counts down, grants the reward and handles clicks, skip and close; the screen hands it its lifecycle.
 * {@link #show} opens it for a loaded ad.
 */
public class RewardVideoActivity extends Activity {
    private static Pending pending;
    protected RewardVideoView adView;

    private static final class Pending {
        AdInfo ad;
        BackUrlInfo backUrlInfo;
        String requestId;
        int sourceType;
        int style;
        UnifiedVivoRewardVideoAdListener listener;
        MediaListener mediaListener;
    }

    /** Opens the screen for the ad; the listeners hear of its show, click, reward, close and video. */
    public static void show(Context context, AdInfo ad, BackUrlInfo backUrlInfo, String requestId, int sourceType,
                            int style, UnifiedVivoRewardVideoAdListener listener, MediaListener mediaListener) {
        show(context, RewardVideoActivity.class, ad, backUrlInfo, requestId, sourceType, style, listener, mediaListener);
    }

    protected static void show(Context context, Class<? extends RewardVideoActivity> screen, AdInfo ad,
                               BackUrlInfo backUrlInfo, String requestId, int sourceType, int style,
                               UnifiedVivoRewardVideoAdListener listener, MediaListener mediaListener) {
        Pending p = new Pending();
        p.ad = ad;
        p.backUrlInfo = backUrlInfo;
        p.requestId = requestId;
        p.sourceType = sourceType;
        p.style = style;
        p.listener = listener;
        p.mediaListener = mediaListener;
        pending = p;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pending p = pending;
        pending = null;
        if (p == null || p.ad == null) {
            finish();
            return;
        }
        VafContext vafContext = new VafContext(this);
        // the ad's template, its video; the names its views are found by are hidden data that is not here
        ViewBase root = new ViewBase(vafContext, null);
        root.addChild(new VafVideoView(vafContext, null, p.ad));
        AdViewHolder holder = new AdViewHolder(new Container(vafContext, root), vafContext);
        adView = new RewardVideoView(this, holder, p.style);
        adView.setRewardVideoAdListener(p.listener);
        adView.setMediaListener(p.mediaListener);
        adView.bindAd(p.ad, p.backUrlInfo, p.requestId, p.sourceType, p.style);
        setContentView(adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adView != null) {
            adView.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        if (adView != null) {
            adView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
