/*
 * Loads one icon ad for the position in AdParams, keeps the first result, and later shows it as a
 * 60 dp frame on an activity's content view at a pixel offset. loadAd must deliver an ad before
 * showAd; otherwise showAd reports ERROR_NOT_LOADED to the listener. The frame holds the icon,
 * whose bitmap arrives asynchronously, and a 16 dp close mark in its top end corner. Icon taps go
 * to the click helper, a click report and the listener; the close mark removes the frame and tells
 * the listener. showAd calls destroy first, so this object keeps at most one frame on screen.
 */
package com.vivo.mobilead.unified.icon;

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
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import java.util.List;

/** A floating icon ad: loads the position's ad, then shows its icon over an activity at a point, with a close mark. */
public class UnifiedVivoFloatIconAd {
    /** The ad is not loaded yet. */
    public static final int ERROR_NOT_LOADED = 402129;

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    /**
     * The loaded ad; null until onLoaded runs, which is what showAd checks.
     */
    private AdInfo ad;
    /**
     * The frame currently shown, or null; destroy detaches it and clears this field.
     */
    private FrameLayout iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdLoadManager.load(AdLoadManager.TYPE_ICON, params.getPositionId(), params.getFetchTimeout(),
                new AdLoadManager.Callback() {
                    @Override
                    public void onLoaded(List<AdInfo> ads) {
                        // Only the first ad of the list is kept; a later load replaces it.
                        ad = ads.get(0);
                        listener.onAdReady();
                    }

                    @Override
                    public void onFailed(VivoAdError error) {
                        listener.onAdFailed(error);
                    }
                });
    }

    /** Shows the icon at x, y (pixels) over the activity's content. */
    public void showAd(Activity host, int x, int y) {
        if (ad == null) {
            listener.onAdFailed(new VivoAdError(ERROR_NOT_LOADED, "not loaded"));
            return;
        }
        // Removes the frame of an earlier showAd, so a second call moves the icon instead of
        // stacking a second one.
        destroy();
        ViewGroup content = host.findViewById(android.R.id.content);
        // The icon's side: 60 dp converted to pixels for the host's screen.
        int size = DensityUtils.dp2px(host, 60);
        iconView = new FrameLayout(host);
        final ImageView icon = new ImageView(host);
        // The grey background shows until the bitmap is set.
        icon.setBackgroundColor(Color.LTGRAY);
        iconView.addView(icon, new FrameLayout.LayoutParams(size, size));
        ImageLoader.getInstance().load(ad.getIconUrl(), new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                // Posting to the icon runs setImageBitmap on the UI thread, whatever thread the
                // loader answers on.
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.setImageBitmap(bitmap);
                    }
                });
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the ad field at tap time, so a reload after showAd changes which ad the
                // tap is handled and reported for.
                AdClickHelper.handleClick(v.getContext(), ad, new AdClickInfo().setView(v));
                AdReportUtil.reportEvent(ad, ReportEvent.CLICK, null);
                listener.onAdClick();
            }
        });
        TextView close = new TextView(host);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setGravity(Gravity.CENTER);
        int closeSize = DensityUtils.dp2px(host, 16);
        // Added after the icon, so the close mark is drawn on top of the icon's corner.
        iconView.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is already removed by the time the listener hears of the close.
                destroy();
                listener.onAdClose();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // Negative offsets are clamped to 0: x = -20, y = 50 places the frame at 0, 50; nothing
        // limits the right or bottom edge.
        lp.leftMargin = Math.max(0, x);
        lp.topMargin = Math.max(0, y);
        content.addView(iconView, lp);
        // Each showAd call stamps the show time, reports one show and tells the listener once.
        ad.setShowTime(System.currentTimeMillis());
        AdReportUtil.reportEvent(ad, ReportEvent.SHOW, null);
        listener.onAdShow();
    }

    public void destroy() {
        // Only a frame that is still attached to a ViewGroup is removed; the field is cleared
        // either way.
        if (iconView != null && iconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
