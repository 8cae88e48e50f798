/*
 * Checks that the SDK has been initialised, then builds one ad list request for a position and
 * submits it to the SDK's pool. The loader's success and failure are both posted through
 * runOnMainThread before the caller's Callback runs. An empty result is turned into a failure on
 * the way.
 */
package com.vivo.mobilead.manager;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.net.AdListLoader;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AppInfoProvider;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.util.List;

/**
 * Loads the ads of a position for the public API: the ad list request runs on the SDK's pool and its result comes
 * back on the main thread.
 */
public class AdLoadManager {
    /**
     * Type codes passed as the loader's type argument; VivoNativeAd loads with TYPE_NATIVE.
     */
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_REWARD = 4;
    public static final int TYPE_NATIVE = 5;
    public static final int TYPE_ICON = 9;

    /** Not initialised: the SDK init has not run. */
    public static final int ERROR_NOT_INIT = 402100;
    /** The server answered no ad. */
    public static final int ERROR_NO_AD = 402122;

    public interface Callback {
        void onLoaded(List<AdInfo> ads);

        void onFailed(VivoAdError error);
    }

    /**
     * timeoutMillis goes unchanged to the loader as its last argument; VivoNativeAd passes 0.
     */
    public static void load(int type, String positionId, int timeoutMillis, final Callback callback) {
        // Fails before any request when AppContextHolder has no context yet. In that case the
        // callback runs synchronously on the caller's thread, not through runOnMainThread.
        if (!AppContextHolder.getInstance().isInited()) {
            callback.onFailed(new VivoAdError(ERROR_NOT_INIT, "SDK not initialised"));
            return;
        }
        // Only positionId, type, the host package and the timeout vary between calls; every other
        // loader argument is fixed here.
        final AdListLoader loader = new AdListLoader(positionId, "", type, 1, 1, 0, 0, "", null, null,
                new AdListCallback() {
                    @Override
                    public void onSuccess(final List<AdInfo> ads) {
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A successful request with a null or empty list is reported as
                                // ERROR_NO_AD, so onLoaded never receives an empty list.
                                if (ads == null || ads.isEmpty()) {
                                    callback.onFailed(new VivoAdError(ERROR_NO_AD, "no ad"));
                                } else {
                                    callback.onLoaded(ads);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loader's code and message pass through unchanged, so callers
                                // can see codes other than ERROR_NOT_INIT and ERROR_NO_AD.
                                callback.onFailed(new VivoAdError(code, message));
                            }
                        });
                    }
                }, 0, -1, AppInfoProvider.getInstance().getAppPackage(), "", 1, timeoutMillis);
        // load keeps no reference to the loader and returns as soon as it is submitted.
        ThreadUtils2.submitTask(loader);
    }
}
