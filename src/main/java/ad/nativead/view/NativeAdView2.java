package ad.nativead.view;

import android.content.Context;

import app.ads.core.loader.AdLoader;

/** A message ad: the picture with title, text and button beside it. */
public class NativeAdView2 extends FeedNativeView {
    public NativeAdView2(Context context, AdLoader adLoader) {
        super(context, adLoader);
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }
}
