/*
 * Lays the native ads of one request group in a horizontal row and drives them as one. The
 * constructor makes a view for each request of the group whose native data is an AdLoader.
 * onAdReady gives each view a container that adds it as an equal-weight column, then hands the row
 * itself to the real container. onAdLoaded closes every view, detaches the row and fires, once,
 * the listener stored by onAdFailed.
 */
package ad.nativead.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import app.ads.banner.AdActionListener;
import app.ads.banner.AdCloseListener;
import app.ads.core.loader.AdLoader;
import app.ads.core.loader.NativeAdData;

/** The two loaded ads of one group side by side; closing it closes both. */
public class DualAdLayout extends LinearLayout implements AdActionListener {
    public final List<NativeAdView2> views = new ArrayList<>();
    public AdCloseListener closeListener;

    public DualAdLayout(Context context, String groupName) {
        super(context);
        setOrientation(HORIZONTAL);
        for (AdRequest request : AdOverlayManager.getManager().parseRequests(groupName)) {
            NativeAdData data = AdOverlayManager.getManager().resolveAdResult(request);
            // Requests without native data, or with data of another kind, are skipped, so the row
            // may hold fewer views than the group has requests.
            if (data instanceof AdLoader) views.add(new NativeAdView2(context, (AdLoader) data));
        }
    }

    @Override
    public void onAdLoaded() {
        for (NativeAdView2 view : views) view.onAdLoaded();
        views.clear();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (closeListener != null) closeListener.onClose();
        // Cleared after its call, so a second close does not fire it again.
        closeListener = null;
    }

    @Override
    public void onAdFailed(AdCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onClick() {
        for (NativeAdView2 view : views) view.onClick();
    }

    @Override
    public void onAdReady(final AdContainer container) {
        AdContainer half = new AdContainer() {
            @Override
            public void addADView(View view, String width) {
                // Width 0 with weight 1 splits the row evenly, so two views each get half. A view
                // that already has a parent is not added again.
                if (view.getParent() == null) addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }

            @Override
            public Activity getActivity() {
                return container.getActivity();
            }
        };
        for (NativeAdView2 view : views) view.onAdReady(half);
        // Added after every child view has the half container, so the row reaches the screen
        // already filled.
        container.addADView(this, "");
    }
}
