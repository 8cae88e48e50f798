package com.vivo.ad.nativead;

import android.content.Context;
import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.report.ReportEvent;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.util.AdClickHelper;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded native ad as the media draws it: its texts and images, and {@link #registerView} to tell the ad of the
 * views the media drew it in (a show when registered, a click when the click view is clicked).
 */
public class NativeResponse {
    /** The advertised app is not installed. */
    public static final int APP_NOT_INSTALLED = 0;
    /** The advertised app is installed. */
    public static final int APP_INSTALLED = 1;
    /** The ad advertises no app. */
    public static final int NOT_APP_AD = 2;

    private final AdInfo adInfo;
    private final NativeAdListener listener;
    private boolean shown;

    public NativeResponse(AdInfo adInfo, NativeAdListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getTitle() {
        return adInfo.getTitle();
    }

    public String getDesc() {
        return adInfo.getDesc();
    }

    public String getIconUrl() {
        return adInfo.getIconUrl();
    }

    public String getAdMarkUrl() {
        return adInfo.getAdLogo();
    }

    public List<String> getImgUrl() {
        return new ArrayList<>(adInfo.getMaterial().getImageUrls());
    }

    /** The ad's material type as the media reads it (1 images, 4 video). */
    public int getMaterialMode() {
        return adInfo.getMaterialType();
    }

    public int getAPPStatus() {
        Context context = AppContextHolder.getInstance().getContext();
        if (!adInfo.isAppAd()) {
            return NOT_APP_AD;
        }
        return PackageUtils.isInstalled(context, adInfo.getAppInfo().getAppPackage()) ? APP_INSTALLED : APP_NOT_INSTALLED;
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null);
    }

    public void registerView(final VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        if (videoView != null) {
            videoView.bindAd(adInfo);
        }
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdClickHelper.handleClick(v.getContext(), adInfo, new AdClickInfo().setView(v));
                    AdReportUtil.reportEvent(adInfo, ReportEvent.CLICK, null);
                    if (listener != null) {
                        listener.onClick(NativeResponse.this);
                    }
                }
            });
        }
        if (!shown) {
            shown = true;
            adInfo.setShowTime(System.currentTimeMillis());
            AdReportUtil.reportEvent(adInfo, ReportEvent.SHOW, null);
            if (listener != null) {
                listener.onAdShow(this);
            }
        }
    }
}
