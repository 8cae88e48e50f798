/*
 * Runs when the request is dismissed. It drops the request's view and loader from the controller's
 * per-id maps, then releases any held video through closeMsg. Any exception during this cleanup is
 * swallowed.
 */
package ad.nativeexpress.handler;

import ad.overlay.core.AdRequest;

public class CloseCallback implements AdRequest.AdDismissListener {

    public final NativeLoadListener loadListener;

    public CloseCallback(NativeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClose() {
        try {

            loadListener.controller.mNativeViews.remove(loadListener.request.getId());
            loadListener.controller.mNativeBeans.remove(loadListener.request.getId());
            loadListener.controller.closeMsg(loadListener.request);
        } catch (Throwable t) {
        }
    }

}
