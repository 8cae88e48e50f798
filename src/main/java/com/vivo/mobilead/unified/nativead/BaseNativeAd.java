package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.AdResultBuilder;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;

/**
 * Base of a native express ad from an ad source: the position it loads for, the ad it was bound to, its rendered
 * view and the listener told of its show, click and close.
 */
public abstract class BaseNativeAd {
    protected final Context context;
    protected final AdParams adParams;
    protected final SlotInfo slotInfo;
    protected UnifiedVivoNativeExpressAdListener adListener;
    protected VivoNativeExpressView expressView;
    protected AdInfo adModel;
    protected boolean loaded;
    protected long startTime;

    /** The request a load belongs to: its id, the ad source and the position. */
    public static class SlotInfo {
        public String requestId;
        public int adSourceType;
        public String posId;
    }

    public BaseNativeAd(Context context, AdParams adParams) {
        this.context = context;
        this.adParams = adParams;
        this.slotInfo = new SlotInfo();
        slotInfo.requestId = IdUtils.newSessionId();
        slotInfo.posId = adParams == null ? null : adParams.getPositionId();
        startTime = System.currentTimeMillis();
    }

    public void setAdListener(UnifiedVivoNativeExpressAdListener adListener) {
        this.adListener = adListener;
    }

    /** The price the ad was won at; 0 when the ad was not bid for. */
    public int getPrice() {
        return 0;
    }

    public abstract void createExpressView();

    public abstract void load();

    public void bindAdModel(AdInfo adModel, long traceId) {
        this.adModel = adModel;
    }

    /** A successful load makes the express view. */
    protected void notifyLoadResult(AdResultBuilder result) {
        if (result != null && result.success) {
            createExpressView();
        }
    }

    /** A width in dp as pixels; 0 or less stays as it is (fit the parent). */
    protected int convertWidth(Context context, int widthDp) {
        return widthDp > 0 ? DensityUtils.dp2px(context, widthDp) : widthDp;
    }
}
