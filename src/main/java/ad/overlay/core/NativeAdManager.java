/*
 * Routes native ad events to receivers held in three maps. Load-side events (loaded, dismissed,
 * load end) go to the NativeAdCallback registered under the request's key. Display-side events
 * (show, hide, remove, dispatch, click) go to a NativeAdListener2 looked up first by the request's
 * id and then by its key. Closing an ad removes its id-based listener, so later events for that id
 * fall back to the key map. An event with no matching entry is dropped without notice.
 */
package ad.overlay.core;

import android.text.TextUtils;

import java.util.HashMap;

import app.ads.core.loader.NativeAdData;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry2.InstanceRegistry;

public class NativeAdManager extends InstanceRegistry {
    /**
     * Load-side callbacks, looked up by request key through findCallback, or by a raw key in
     * notifyLoadEnd.
     */
    public final HashMap<String, NativeAdCallback> adCallbacks = new HashMap<>();
    public final HashMap<String, NativeAdListener2> adListenersByKey = new HashMap<>();
    /**
     * Per-instance listeners, which take precedence over adListenersByKey in findListener.
     */
    public final HashMap<Integer, NativeAdListener2> adListenersById = new HashMap<>();

    /**
     * Returns the instance held by InstanceRegistry for this class; the cast assumes the registry
     * stores this type there.
     */
    public static NativeAdManager obtain() {
        return (NativeAdManager) InstanceRegistry.getInstance(NativeAdManager.class);
    }

    public interface NativeAdCallback {
        void onAdLoaded(AdRequest req, NativeAdData data);

        void onAdDismissed(AdRequest req);

        void onLoadEnd();
    }

    public interface NativeAdListener2 {
        void onAdShow(AdRequest req);

        void onAdHide(AdRequest req);

        void onAdRemove(AdRequest req);

        void onAdDispatch(AdRequest req, NativeAdData data);

        void onClicked(AdRequest req);
    }

    public void onAdExposed(AdRequest ad) {
        NativeAdListener2 listener = findListener(ad);
        Logger.i(XorStringDecoder.decodeXor(new byte[]{},107), XorStringDecoder.decodeXor(new byte[]{},121));
        if (listener != null) {
            Logger.i(StringDecoder.decrypt2(new byte[]{},157), XorStringDecoder.decodeXor(new byte[]{},46));
            listener.onAdShow(ad);
        }
    }

    public void onAdClicked(AdRequest ad) {
        NativeAdListener2 listener = findListener(ad);
        if (listener != null) {
            listener.onClicked(ad);
        }
    }

    /**
     * The hide is delivered before the id entry is removed, so that listener still receives it; a
     * listener registered by key stays registered.
     */
    public void onAdClosed(AdRequest ad) {
        Logger.i(XorStringDecoder.decodeXor(new byte[]{},90), StringDecoder.decrypt2(new byte[]{},228) + adListenersByKey.size());
        NativeAdListener2 listener = findListener(ad);
        if (listener != null) {
            Logger.i(StringDecoder.decrypt2(new byte[]{},57), XorStringDecoder.decodeXor(new byte[]{},4));
            listener.onAdHide(ad);
            removeListenerById(ad);
        }
    }

    /**
     * A null request or an empty key returns null, so the map is never queried with an empty key.
     */
    public final NativeAdCallback findCallback(AdRequest ad) {
        if (ad != null && !TextUtils.isEmpty(ad.getKey())) {
            return adCallbacks.get(ad.getKey());
        }
        return null;
    }

    public NativeAdData getNativeAdByKey(String key) {
        return AdOverlayManager.getManager().getNativeAd(key);
    }

    public void dispatchLoad(AdRequest ad, NativeAdData data) {
        NativeAdCallback callback = findCallback(ad);
        if (callback != null) {
            callback.onAdLoaded(ad, data);
        }
    }

    public void dispatchEvent(AdRequest ad, NativeAdData data) {
        NativeAdListener2 listener = findListener(ad);
        if (listener != null) {
            listener.onAdDispatch(ad, data);
        }
    }

    public void onAdRemoved(AdRequest ad) {
        NativeAdListener2 listener = findListener(ad);
        if (listener != null) {
            listener.onAdRemove(ad);
        }
    }

    public void onAdDismissed(AdRequest ad) {
        NativeAdCallback callback = findCallback(ad);
        if (callback != null) {
            callback.onAdDismissed(ad);
        }
    }

    /**
     * Looks up the raw key directly, without the empty-key guard that findCallback applies.
     */
    public void notifyLoadEnd(String adKey) {
        NativeAdCallback callback = adCallbacks.get(adKey);
        if (callback != null) {
            callback.onLoadEnd();
        }
    }

    /**
     * Only the id map is touched; the size check skips the removal when the map is empty.
     */
    public final void removeListenerById(AdRequest ad) {
        if (ad != null && adListenersById.size() > 0) {
            adListenersById.remove(ad.getId());
        }
    }

    /**
     * For a request with id 7 and key "a", an entry for 7 in the id map wins even if "a" is also
     * registered. Without it, the key map is used, and an empty key gives null.
     */
    public final NativeAdListener2 findListener(AdRequest ad) {
        if (ad != null) {
            if (adListenersById.size() > 0 && adListenersById.containsKey(ad.getId())) {
                return adListenersById.get(ad.getId());
            }
            if (adListenersByKey.size() > 0 && !TextUtils.isEmpty(ad.getKey())) {
                return adListenersByKey.get(ad.getKey());
            }
        }
        return null;
    }
}
