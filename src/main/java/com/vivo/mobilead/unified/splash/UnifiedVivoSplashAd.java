/*
 * Loads one splash ad for the position and races it against the fetch timeout posted on the main
 * thread; the finished flag lets only the first of load, failure or timeout reach the listener. On
 * success createView builds a black frame with the ad's image and a skip label and hands it to
 * onAdReady. The first attach of that frame reports the show and starts a one-second tick that
 * ends in onAdTimeOver, unless skip is tapped first (onAdSkip). Detaching pauses the tick;
 * reattaching resumes it while seconds remain.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.manager.AdLoadManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.report.ReportEvent;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdClickHelper;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.ThreadUtils2;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.util.List;

/**
 * A splash ad: loads the position's ad within the fetch timeout and hands the media a view of it (its image, a skip
 * button with the seconds left); the view counts down once shown and tells the listener of show, click, skip and
 * time over.
 */
public class UnifiedVivoSplashAd {
    /** No ad came within the fetch timeout. */
    public static final int ERROR_TIMEOUT = 402128;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    /**
     * Set by whichever of timeout, load and failure comes first; the others then do nothing, so
     * the listener hears one result per loadAd.
     */
    private boolean finished;
    /**
     * The tick; null until the view is first attached, which is how the attach handler tells a
     * first show from a reattach.
     */
    private Runnable countdown;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    listener.onAdFailed(new VivoAdError(ERROR_TIMEOUT, "timeout"));
                }
            }
        };
        // Posted with the same timeout given to the loader, so the wait ends even if the loader
        // never answers.
        ThreadUtils2.postDelayedOnMain(timeout, params.getFetchTimeout());
        AdLoadManager.load(AdLoadManager.TYPE_SPLASH, params.getPositionId(), params.getFetchTimeout(),
                new AdLoadManager.Callback() {
                    @Override
                    public void onLoaded(List<AdInfo> ads) {
                        // Cancelled before the finished check, so a result that beats the timeout
                        // removes the pending timeout runnable.
                        ThreadUtils2.cancelMainCallback(timeout);
                        if (!finished) {
                            finished = true;
                            // Only the first ad of the list is shown.
                            listener.onAdReady(createView(ads.get(0)));
                        }
                    }

                    @Override
                    public void onFailed(VivoAdError error) {
                        ThreadUtils2.cancelMainCallback(timeout);
                        if (!finished) {
                            finished = true;
                            listener.onAdFailed(error);
                        }
                    }
                });
    }

    private View createView(final AdInfo ad) {
        final FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(activity);
        // CENTER_CROP fills the whole frame, cropping the image edges that do not fit its aspect
        // ratio.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().load(AdInfoUtils.getImageUrl(ad), new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                // Posting to the image view sets the bitmap on the UI thread.
                image.post(new Runnable() {
                    @Override
                    public void run() {
                        image.setImageBitmap(bitmap);
                    }
                });
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the constructor's activity as its context.
                AdClickHelper.handleClick(activity, ad, new AdClickInfo().setView(v));
                AdReportUtil.reportEvent(ad, ReportEvent.CLICK, null);
                listener.onAdClick();
            }
        });
        final TextView skip = new TextView(activity);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.parseColor("#80000000"));
        int pad = DensityUtils.dp2px(activity, 8);
        skip.setPadding(pad, pad / 2, pad, pad / 2);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // Pad on left, right and bottom, three times pad on top: with pad 24 px the label sits 72
        // px from the top.
        skipParams.setMargins(pad, pad * 3, pad, pad);
        root.addView(skip, skipParams);
        // A one-element array so the skip and tick handlers can change the count; at least 1, so
        // an ad with 0 or negative seconds still shows 1 and ends after one tick.
        final int[] left = {Math.max(1, ad.getAdItem().getShowSeconds())};
        // The label shows the seconds left through the mobilead_skip string.
        skip.setText(activity.getString(R.string.mobilead_skip, left[0]));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the tick and zeroing the count means onAdTimeOver never follows a
                // skip and a reattach posts no new tick.
                stopCountdown();
                left[0] = 0;
                listener.onAdSkip();
            }
        });
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A non-null countdown means the view was shown before: a reattach resumes ticking
                // only while seconds remain and does not report the show again.
                if (countdown != null) {
                    if (left[0] > 0) {
                        ThreadUtils2.postDelayedOnMain(countdown, 1000);
                    }
                    return;
                }
                // First attach only: stamp the show time, report the show, tell the listener.
                ad.setShowTime(System.currentTimeMillis());
                AdReportUtil.reportEvent(ad, ReportEvent.SHOW, null);
                listener.onAdShow();
                countdown = new Runnable() {
                    @Override
                    public void run() {
                        // With showSeconds 3, ticks at 1 s and 2 s set the label to 2 and 1; the
                        // tick at 3 s reaches 0 and calls onAdTimeOver, so 0 is never shown.
                        left[0]--;
                        if (left[0] <= 0) {
                            stopCountdown();
                            listener.onAdTimeOver();
                        } else {
                            skip.setText(activity.getString(R.string.mobilead_skip, left[0]));
                            // The tick reposts itself; stopCountdown cancels whichever post is
                            // pending.
                            ThreadUtils2.postDelayedOnMain(this, 1000);
                        }
                    }
                };
                // The first tick comes one second after attach, so the full count shows for that
                // second.
                ThreadUtils2.postDelayedOnMain(countdown, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancels the pending tick but keeps the count, so a reattach resumes from it.
                stopCountdown();
            }
        });
        return root;
    }

    private void stopCountdown() {
        // Null before the first attach, leaving nothing to cancel; the field is not cleared, so a
        // reattach still counts as a reattach.
        if (countdown != null) {
            ThreadUtils2.cancelMainCallback(countdown);
        }
    }
}
