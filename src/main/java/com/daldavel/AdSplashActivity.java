/*
 * Shows a full-screen native ad chosen by an integer index from the launching intent, and keeps it
 * open until its own close button is tapped. onCreate reads the index and finishes at once if it
 * is absent. It fetches the ad data from NativeAdProxy, wraps it in a NativeAdView3, and registers
 * an AdContainer callback that places the ad view and its text layout into two containers.
 * setupAdControls then runs a 15-second countdown before the close button appears. Tapping close
 * notifies the ad view, closes the overlay request with the same index and finishes the activity.
 */
package com.daldavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.widget.CountdownView;
import com.yh.qqkp2.jjdqq.vivo.R;

import ad.nativead.view.NativeAdView3;
import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.NativeAdProxy;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.ads.core.loader.AdLoader;

/**
 * 开屏广告展示
 */
public class AdSplashActivity extends Activity {

    /**
     * Tag given to Logger for this activity's log lines.
     */
    public static final String logTag = AdSplashActivity.class.getSimpleName();

    public LinearLayout adContainer;

    public LinearLayout placeholderLayout;

    /**
     * Serves as the id for both the NativeAdProxy lookup and the AdOverlayManager request, so both
     * must use the same numbering; -1 means the intent carried no index.
     */
    public int adIndex;

    public AdLoader adItem;

    /**
     * Cleared to null by the close handler, which checks it, so a second tap after closing does
     * nothing.
     */
    public NativeAdView3 adLoader;

    public CountdownView countdownView;

    public ImageView closeButton;

    /**
     * Returns the value it stores; the close handler uses it with null.
     */
    public static NativeAdView3 setAdLoader(AdSplashActivity activity, NativeAdView3 adLoader) {
        activity.adLoader = adLoader;
        return adLoader;
    }

    public static ImageView getCloseButton(AdSplashActivity activity) {
        return activity.closeButton;
    }

    public static LinearLayout getAdContainer(AdSplashActivity activity) {
        return activity.adContainer;
    }

    public static int getAdIndex(AdSplashActivity activity) {
        return activity.adIndex;
    }

    public static CountdownView getCountdownView(AdSplashActivity activity) {
        return activity.countdownView;
    }

    public static NativeAdView3 getAdLoader(AdSplashActivity activity) {
        return activity.adLoader;
    }

    public static LinearLayout getPlaceholderLayout(AdSplashActivity activity) {
        return activity.placeholderLayout;
    }

    /**
     * Does not call super, so the back key never finishes the activity and only the close button
     * can.
     */
    @Override
    public void onBackPressed() {
        //禁用返回键关闭启动页
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(logTag, StringDecoder.decrypt2(new byte[]{},83));
        setContentView(R.layout.xvc);

        // The -1 default is what lets the check below catch an intent without the extra.
        this.adIndex = getIntent().getIntExtra(XorStringDecoder.decodeXor(new byte[]{},142), -1);
        if (this.adIndex == -1) {
            Logger.info(
                    logTag,
                    XorStringDecoder.decodeXor(new byte[]{},205));
            finish();
            return;
        }

        // The cast throws ClassCastException if the object stored under this id is not an
        // AdLoader.
        this.adItem = (AdLoader)NativeAdProxy.getInstance().getNativeDataById(adIndex);
        this.adLoader = new NativeAdView3(this, this.adItem);

        // These fields are read by the callback registered next and by setupAdControls, so they
        // are assigned first.
        this.adContainer = findViewById(R.id.ad_container);
        this.placeholderLayout = findViewById(R.id.h80);
        this.countdownView = findViewById(R.id.j3j);
        this.closeButton = findViewById(R.id.b4m);

        this.adLoader.onAdReady(new AdContainer() {
            @Override
            public void addADView(View adView, String errContent) {
                // An ad view without layout params gets match-parent FrameLayout params so it
                // fills the container.
                ViewGroup.LayoutParams originalLayoutParams = adView.getLayoutParams();
                if (originalLayoutParams == null) {
                    originalLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                adView.setLayoutParams(originalLayoutParams);
                // Clearing first means a repeated callback replaces the earlier ad view instead of
                // stacking a second one.
                AdSplashActivity.getAdContainer(AdSplashActivity.this).removeAllViews();
                AdSplashActivity.getAdContainer(AdSplashActivity.this).addView(adView);

                AdSplashActivity.getPlaceholderLayout(AdSplashActivity.this).removeAllViews();
                // The text layout comes from the same NativeAdView3 that delivered the ad view.
                AdSplashActivity.getPlaceholderLayout(AdSplashActivity.this).addView(AdSplashActivity.getAdLoader(AdSplashActivity.this).getTextLayout());
            }

            @Override
            public Activity getActivity() {
                return AdSplashActivity.this;
            }
        });

        setupAdControls();
    }

    /**
     * Runs once from the end of onCreate and relies on the views found there.
     */
    public final void setupAdControls() {
        // 15秒后显示关闭按钮并隐藏倒计时视图
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdSplashActivity.getCloseButton(AdSplashActivity.this).setVisibility(View.VISIBLE);
                AdSplashActivity.getCountdownView(AdSplashActivity.this).setVisibility(View.GONE);
            }
        }, 15000L);

        // 显示倒计时视图并设置超时时间
        this.countdownView.setVisibility(View.VISIBLE);
        // The posted setup runs later on the view's message queue, after onCreate returns, so the
        // 15-second values match the close-button delay.
        this.countdownView.post(new Runnable() {
            @Override
            public void run() {
                // 设置倒计时为15秒
                AdSplashActivity.getCountdownView(AdSplashActivity.this).setTimeoutMillis(15000L);
                AdSplashActivity.getCountdownView(AdSplashActivity.this).setCountdownSeconds(15L);
            }
        });

        // 自定义关闭按钮
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AdSplashActivity.getAdLoader(AdSplashActivity.this) != null) {
                        // The ad view is notified before the overlay request with the same index
                        // is closed.
                        AdSplashActivity.getAdLoader(AdSplashActivity.this).onAdLoaded();

                        AdOverlayManager.getManager().getRequestById(AdSplashActivity.getAdIndex(AdSplashActivity.this)).close();
                        AdSplashActivity.setAdLoader(AdSplashActivity.this, null);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
