package app.ads.core.loader;

import android.app.Application;

import ad.overlay.core.AdRequest;

/** The self-render ad that the load listener fills (see {@link NativeAdData}). */
public class AdLoader extends NativeAdData {
    public AdLoader(Application application, AdRequest request) {
        super(application, request);
    }
}
