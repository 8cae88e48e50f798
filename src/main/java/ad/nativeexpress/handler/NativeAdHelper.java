/*
 * Loads and shows template native ads, keyed by request id. loadMsg starts an SDK load whose
 * listener builds the view and stores it, and itself, in the two sparse arrays. openSplash later
 * reads both by the same id, attaches the view to a container and registers the kept response.
 * clearTimeOutAd drops a loaded view that is not on screen.
 */
package ad.nativeexpress.handler;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import app.bootstrap2.SdkBridge;

/** The template ("msg") ads: loads the position's native ad, renders it, shows it in the game's container. */
public class NativeAdHelper {
    public final SparseArray<VivoNativeExpressView> mNativeViews = new SparseArray<>();
    /**
     * Filled together with mNativeViews by the load listener and emptied together in
     * clearTimeOutAd, so an id is in both arrays or in neither.
     */
    public final SparseArray<VivoNativeExpressAdListener> listeners = new SparseArray<>();
    public VivoNativeExpressView showingView;

    public Context context() {
        return SdkBridge.getSharedInstance().getApplication();
    }

    public void loadMsg(AdRequest request) {
        request.startRequest();
        new VivoNativeAd(SdkBridge.getSharedInstance().getTopActivity(),
                new NativeAdParams.Builder(request.getPosId()).build(),
                new VivoNativeExpressAdListener(this, request)).loadAd();
    }

    /** Shows the loaded ad; closing the request takes it off the screen. */
    public void openSplash(AdRequest request, AdContainer container) {
        VivoNativeExpressView view = mNativeViews.get(request.getId());
        VivoNativeExpressAdListener listener = listeners.get(request.getId());
        if (view == null || listener == null) {
            request.notifyError(request.getAdType(), request.getPosId());
            return;
        }
        // With no container, the ad core supplies the game activity if it takes ad views,
        // otherwise an overlay layer named by the request's container setting.
        if (container == null) container = AdOverlayManager.getManager().createAdContext(request);
        request.setCloseCallback(new DismissListener(listener));
        showingView = view;
        container.addADView(view, request.getContainerName());
        listener.response.registerView(listener.adContainer, listener.adContainer);
    }

    public void clearTimeOutAd(AdRequest request) {
        VivoNativeExpressView view = mNativeViews.get(request.getId());
        // The view on screen is kept, so clearing a timed-out request never destroys the ad being
        // shown.
        if (view != null && view != showingView) {
            view.destroy();
            mNativeViews.remove(request.getId());
            listeners.remove(request.getId());
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
