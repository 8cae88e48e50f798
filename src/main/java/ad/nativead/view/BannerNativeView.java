package ad.nativead.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.ads.core.loader.AdLoader;

/** A banner-sized message ad: a strip 6:1 at the bottom with the picture beside the texts. */
public class BannerNativeView extends NativeAdView2 {
    public BannerNativeView(Context context, AdLoader adLoader) {
        super(context, adLoader);
    }

    @Override
    public boolean isLoaded() {
        int width = getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new FrameLayout.LayoutParams(width, width / 6, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return true;
    }
}
