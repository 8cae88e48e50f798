/*
 * Adapts the com.qq.e native express-ad SDK to the BaseNativeAd contract. load starts a plain
 * request, and bindAdModel starts a bidding request with the model's bid token; both go through
 * loadNativeAd. loadNativeAd builds a NativeExpressAD wired to expressListener and asks it for one
 * ad. The listener renders the first view returned and reports success only once rendering
 * succeeds; each failure becomes a failed AdResultBuilder passed to notifyLoadResult. The view
 * kept in nativeAdView is what createExpressView later wraps. Exposure and click callbacks go to
 * the app's listener and AdReportUtil, while close goes to the listener only.
 */
package com.vivo.mobilead.unified.express;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.model.report.ReportEvent;
import com.vivo.mobilead.parser.base.AdSdkConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.unified.base.view.express.ExpressAdView;
import com.vivo.mobilead.unified.nativead.BaseNativeAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.AdResultBuilder;

import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class VivoNativeExpressAd extends BaseNativeAd {

    /**
     * Set only in onADLoaded. It stays null until a load returns a view, and until then
     * createExpressView does nothing.
     */
    private NativeExpressADView nativeAdView;

    public VivoNativeExpressAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public int getPrice() {
        // Until bindAdModel sets loaded, the base price is not consulted and -3002 is returned
        // instead.
        if (loaded) {
            return super.getPrice();
        } else {
            return -3002;
        }
    }

    @Override
    public void createExpressView() {
        // Calling this before a view has loaded leaves expressView unchanged. While expressView is
        // null, the exposure, click and close callbacks skip the app listener.
        if (nativeAdView != null) {
            expressView = new ExpressAdView(context, nativeAdView,
                    slotInfo.requestId, slotInfo.adSourceType, slotInfo.posId, this);
        }
    }

    @Override
    public void load() {
        // A null token makes loadNativeAd choose the constructor without a bid token.
        loadNativeAd(null);
    }

    /**
     * One listener instance is shared by every NativeExpressAD that loadNativeAd builds. Its
     * callbacks read slotInfo and loaded when they fire, not when the request starts.
     */
    private NativeExpressAD.NativeExpressADListener expressListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            String msg = "";
            // When the SDK passes a null error, these defaults apply: code -1 and an empty
            // message.
            int code = -1;
            if (adError != null) {
                code = adError.getErrorCode();
                msg = adError.getErrorMsg();
            }
            // The result gets the normalized code, but the report below receives the raw SDK code.
            AdResultBuilder adResult = new AdResultBuilder()
                    .setMsg(msg)
                    .setCode(ErrorMessages.normalizeCodeA(code))
                    .setSuccess(false)
                    .setSource(AdSdkConstants.GDT);
            notifyLoadResult(adResult);
            //上报本地错误日志
            AdReportUtil.reportLoadResult(slotInfo.posId, slotInfo.adSourceType, StringDecoder.decrypt2(new byte[]{},
                                   48), slotInfo.requestId,0, 1, 2, code, msg, AdSdkConstants.GDT, loaded);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null list, an empty list or a null first element all count as an empty response
            // with code 402116. Only the first view is used, which matches the single ad requested
            // by loadAD(1).
            if (list != null && list.size() > 0 && list.get(0) != null) {
                nativeAdView = list.get(0);
                // No result is sent here. Rendering ends in onRenderSuccess or onRenderFail, and
                // that callback delivers the load outcome.
                nativeAdView.render();
            } else {
                AdResultBuilder adResult = new AdResultBuilder()
                        .setMsg(XorStringDecoder.decodeXor(new byte[]{},
                                177))
                        .setCode(402116)
                        .setSuccess(false)
                        .setSource(AdSdkConstants.GDT);
                notifyLoadResult(adResult);
                //上报空广告
                AdReportUtil.reportLoadResult(slotInfo.posId, slotInfo.adSourceType, XorStringDecoder.decodeXor(new byte[]{},
                                       60), slotInfo.requestId,0, 1, 2, 402116, XorStringDecoder.decodeXor(new byte[]{},
                                       111), AdSdkConstants.GDT, loaded);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            AdResultBuilder adResult = new AdResultBuilder()
                    .setMsg(StringDecoder.decrypt2(new byte[]{},
                                   189))
                    .setCode(402116)
                    .setSuccess(false)
                    .setSource(AdSdkConstants.GDT);
            notifyLoadResult(adResult);
            if (nativeExpressADView != null) {
                // The failed view is destroyed after the failure has been reported to the load
                // listener.
                nativeExpressADView.destroy();
            }
            //上报渲染失败
            AdReportUtil.reportLoadResult(slotInfo.posId, slotInfo.adSourceType, StringDecoder.decrypt2(new byte[]{},
                                   114), slotInfo.requestId,0, 1, 2, 402116, XorStringDecoder.decodeXor(new byte[]{},
                                   8), AdSdkConstants.GDT, loaded);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            AdResultBuilder adResult = new AdResultBuilder().setSource(AdSdkConstants.GDT).setSuccess(true);
            // A success result carries no code or message. The report passes -10000 and an empty
            // message in their place.
            notifyLoadResult(adResult);
            //上报渲染成功
            AdReportUtil.reportLoadResult(slotInfo.posId, slotInfo.adSourceType, StringDecoder.decrypt2(new byte[]{},
                                   32), slotInfo.requestId,0, 1, 1, -10000, "", AdSdkConstants.GDT, loaded);
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdShow(expressView);
            }
            // Elapsed milliseconds since startTime. For example, a startTime of 1000 and a current
            // time of 4500 give 3500.
            long showTime = System.currentTimeMillis() - startTime;
            AdReportUtil.reportShow(XorStringDecoder.decodeXor(new byte[]{},
                    1), String.valueOf(AdSdkConstants.GDT), slotInfo.requestId, slotInfo.adSourceType, slotInfo.posId, showTime, 0, loaded);
            AdReportUtil.reportEvent(adModel, ReportEvent.SHOW, null);
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClick(expressView);
            }
            AdReportUtil.reportClick(XorStringDecoder.decodeXor(new byte[]{},
                    226), String.valueOf(AdSdkConstants.GDT), slotInfo.requestId, slotInfo.adSourceType, slotInfo.posId, 0, false, loaded);
            AdReportUtil.reportEvent(adModel, ReportEvent.CLICK, null);
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            // Close is forwarded to the listener but, unlike exposure and click, is not reported.
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClose(expressView);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }
    };

    public void loadNativeAd(String bidToken) {
        // Missing context, missing params or an empty position id fail immediately, before any SDK
        // object is created.
        if (context == null || adParams == null || TextUtils.isEmpty(adParams.getPositionId())) {
            AdResultBuilder adResult = new AdResultBuilder()
                    .setSource(AdSdkConstants.GDT)
                    .setCode(402116)
                    .setMsg(StringDecoder.decrypt2(new byte[]{},
                                   64)).setSuccess(false);
            notifyLoadResult(adResult);
            return;
        }
        //加载埋点
        int w = convertWidth(context, adParams.getNativeExpressWidth());
        ADSize adSize = new ADSize(-1, -2);
        if (w > 0) {
            adSize = new ADSize(w, -2);
        }
        NativeExpressAD nativeExpressAD;
        // A non-empty bid token selects the bidding constructor; a null or empty token gives a
        // plain request.
        if (!TextUtils.isEmpty(bidToken)) {
            nativeExpressAD = new NativeExpressAD(context, adSize, adParams.getPositionId(), expressListener, bidToken);
        } else {
            nativeExpressAD = new NativeExpressAD(context, adSize, adParams.getPositionId(), expressListener);
        }
        VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
        // Video ads allow user control, follow the autoplay policy from params, and start muted.
        VideoOption videoOption = videoOptionBuilder.setEnableUserControl(true)
                .setAutoPlayPolicy(adParams.getVideoPolicy())
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.loadAD(1);
        // The load-start report is sent after the request is issued and carries the current loaded
        // flag.
        AdReportUtil.reportLoadStart(slotInfo.posId, slotInfo.adSourceType, StringDecoder.decrypt2(new byte[]{},
                               108), 1, 0, 1, AdSdkConstants.GDT, 1, loaded);
    }

    @Override
    public void bindAdModel(AdInfo adModel, long traceId) {
        // The bidding info is required because it supplies the token for the load.
        if (adModel == null || adModel.getBiddingInfo() == null) {
            AdResultBuilder bindResult = new AdResultBuilder()
                    .setMsg(StringDecoder.decrypt2(new byte[]{},
                                   219))
                    .setCode(402116)
                    .setSuccess(false)
                    .setSource(AdSdkConstants.GDT);
            notifyLoadResult(bindResult);
            return;
        }
        try {
            // loaded is set before loading, so getPrice and every report for this request see it
            // as true. It stays true even if loadNativeAd throws.
            loaded = true;
            this.adModel = adModel;
            loadNativeAd(adModel.getBiddingInfo().getToken());
        } catch (Exception e) {
            AdResultBuilder bindResult = new AdResultBuilder()
                    .setMsg(StringDecoder.decrypt2(new byte[]{},
                                   100))
                    .setCode(402116)
                    .setSuccess(false)
                    .setSource(AdSdkConstants.GDT);
            notifyLoadResult(bindResult);
        }

    }
}
