package ad.overlay.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.config.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.loader.NativeAdData;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;

/**
 * The ad core. It makes the ad-network adapters at the program's start, hands them the app's and the game
 * activity's steps, keeps the game's requests and their loaded native ads, and finds where an ad view goes.
 * The game loads, opens and closes ads through {@link #loadAD}, {@link #openAD} and {@link #closeAD}.
 */
public class AdOverlayManager {
    public static final String TAG = "AdOverlayManager";
    /** The adapters the core makes, by class name. */
    public static final String[] ADAPTERS = {"com.ads.unified.UnifiedAdAdapter"};

    private static final AdOverlayManager manager = new AdOverlayManager();

    public final List<AdBase> adapters = new ArrayList<>();
    private final SparseArray<AdRequest> requests = new SparseArray<>();
    private final SparseArray<NativeAdData> nativeAds = new SparseArray<>();
    private final List<AdRequest> pendingOpens = new ArrayList<>();
    private boolean activityStarted;

    public static AdOverlayManager getManager() {
        return manager;
    }

    // the program's steps
    public void applicationAttachBaseContext(Application application, Context base) {
        if (adapters.isEmpty()) {
            for (String name : ADAPTERS) {
                try {
                    adapters.add((AdBase) Class.forName(name).newInstance());
                } catch (Throwable e) {
                    Logger.e(TAG, name, e);
                }
            }
        }
        for (AdBase adapter : adapters) adapter.applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        for (AdBase adapter : adapters) adapter.applicationOnCreate(application);
    }

    /** The game activity is up: each adapter starts, then gets its ad source from the app's config. */
    public void init(Activity activity) {
        if (activityStarted) return;
        activityStarted = true;
        for (AdBase adapter : adapters) {
            adapter.init(activity);
            AdConfig2 config = new AdConfig2();
            if (config.parseConfig(ConfigStore.readConfig(adapter.getName()))) {
                adapter.loadAdSource(config);
            } else {
                Logger.w(TAG, adapter.getName());
            }
        }
    }

    public void onPause() {
        for (AdBase adapter : adapters) adapter.onPause();
    }

    public void onResume() {
        for (AdBase adapter : adapters) adapter.onResume();
    }

    public void onDestroy() {
        for (AdBase adapter : adapters) adapter.onDestroy();
    }

    public boolean onBackPressed() {
        for (AdBase adapter : adapters) {
            if (adapter.onBackPressed()) return true;
        }
        return false;
    }

    // the game's requests
    public void loadAD(AdRequest request) {
        requests.put(request.getId(), request);
        request.startRequest();
        for (AdBase adapter : adapters) adapter.loadAD(request);
    }

    /** Shows a loaded native ad through the render layer, any other through the adapters. */
    public void openAD(AdRequest request, AdContainer container) {
        requests.put(request.getId(), request);
        if (container == null && getCurrentActivity() == null) {
            pendingOpens.add(request);
            return;
        }
        if (resolveAdResult(request) != null) {
            if (!NativeAdProxy.getInstance().dispatchNativeAd(request, container)) {
                request.onError("", request.getAdType());
            }
            return;
        }
        for (AdBase adapter : adapters) adapter.openAD(request, container);
    }

    public void closeAD(AdRequest request) {
        AdRequest known = getRequestById(request.getId());
        if (known != null && resolveAdResult(known) != null) {
            NativeAdProxy.getInstance().closeNativeAdById(known.getId());
            return;
        }
        for (AdBase adapter : adapters) adapter.closeAD(request);
    }

    /** Opens what was asked while no activity could show it. */
    public void checkAndShowAd() {
        if (getCurrentActivity() == null) return;
        List<AdRequest> pending = new ArrayList<>(pendingOpens);
        pendingOpens.clear();
        for (AdRequest request : pending) openAD(request, null);
    }

    /** True when a request of that name has loaded its ad. */
    public boolean hasAd(String name) {
        for (int i = 0; i < requests.size(); i++) {
            AdRequest request = requests.valueAt(i);
            if (request.ready && TextUtils.equals(name, request.getKey())) return true;
        }
        return false;
    }

    public AdRequest getRequestById(int id) {
        return requests.get(id);
    }

    /** The known requests of one group. */
    public List<AdRequest> parseRequests(String groupName) {
        List<AdRequest> group = new ArrayList<>();
        for (int i = 0; i < requests.size(); i++) {
            AdRequest request = requests.valueAt(i);
            if (TextUtils.equals(groupName, request.getGroupName())) group.add(request);
        }
        return group;
    }

    // loaded native ads
    public void putNativeAd(AdRequest request, NativeAdData data) {
        requests.put(request.getId(), request);
        nativeAds.put(request.getId(), data);
        NativeAdProxy.getInstance().putNativeData(request.getId(), data);
    }

    public void removeNativeAd(AdRequest request) {
        nativeAds.remove(request.getId());
    }

    public NativeAdData resolveAdResult(AdRequest request) {
        return request == null ? null : nativeAds.get(request.getId());
    }

    public NativeAdData getNativeAd(String key) {
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeAdData data = nativeAds.valueAt(i);
            if (data.getRequest() != null && TextUtils.equals(key, data.getRequest().getKey())) return data;
        }
        return null;
    }

    // where ad views go
    public Application getApplication() {
        return SdkBridge.getSharedInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return SdkBridge.getCurrentActivity();
    }

    /** The overlay layer of that name over the current activity, made on first use. */
    public FrameLayout getContainer(String name) {
        Activity activity = getCurrentActivity();
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        String tag = TAG + ":" + name;
        FrameLayout container = content.findViewWithTag(tag);
        if (container == null) {
            container = new FrameLayout(activity);
            container.setTag(tag);
            content.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return container;
    }

    /** The game activity when it takes ad views itself, else the request's overlay layer. */
    public AdContainer createAdContext(final AdRequest request) {
        final Activity activity = getCurrentActivity();
        if (activity instanceof AdContainer) return (AdContainer) activity;
        return new AdContainer() {
            @Override
            public void addADView(View view, String width) {
                FrameLayout container = getContainer(request == null ? "" : request.getContainerName());
                if (container != null) container.addView(view);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }

    public void addAdView(View view, String width) {
        createAdContext(null).addADView(view, width);
    }
}
