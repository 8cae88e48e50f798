/*
 * Hands the show step back to the controller. When the host reports its view is ready, it passes
 * the host container, clickable views and layout params to registerView. It adds the listener's
 * request and the loader captured at load time.
 */
package ad.nativeexpress.handler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.ads.core.loader.AdLoader;
import app.ads.core.loader.AdManager;
import app.ads.core.loader.NativeAdData;

public class RegisterViewCallback implements NativeAdData.ShowCallback {
    public final NativeLoadListener loadListener;
    public final AdLoader adLoader;

    public RegisterViewCallback(NativeLoadListener loadListener, AdLoader adLoader) {
        this.loadListener = loadListener;
        this.adLoader = adLoader;
    }

    @Override
    public void onViewRegistered(AdManager adManager, List<View> list, FrameLayout.LayoutParams layoutParams) {
        loadListener.controller.registerView((ViewGroup) adManager.getContainerView(), list,loadListener.request,layoutParams, adLoader);
    }
}
