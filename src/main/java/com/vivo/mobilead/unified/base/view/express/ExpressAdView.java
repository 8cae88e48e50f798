/*
 * Puts a GDT express ad view inside the SDK's native express view, so the app handles it like the
 * SDK's own express ads.
 */
package com.vivo.mobilead.unified.base.view.express;

import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.vivo.mobilead.unified.nativead.BaseNativeAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/** A GDT express ad shown as the SDK's native express view. */
public class ExpressAdView extends VivoNativeExpressView {
    private final NativeExpressADView adView;

    public ExpressAdView(Context context, NativeExpressADView adView, String requestId, int adSourceType,
                         String posId, BaseNativeAd nativeAd) {
        super(context);
        this.adView = adView;
        addView(adView);
    }

    @Override
    public void destroy() {
        // The GDT view is destroyed before the parent's own teardown.
        adView.destroy();
        super.destroy();
    }
}
