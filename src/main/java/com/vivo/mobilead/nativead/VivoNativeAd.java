/*
 * Adapts AdLoadManager's callback to the public NativeAdListener. Each loaded AdInfo becomes a
 * NativeResponse that shares this listener, and failures become an AdError. Each loadAd call
 * starts a new request for the position in params.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.AdLoadManager;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

/** Loads the native ads of a position; the listener gets them, or why there are none, on the main thread. */
public class VivoNativeAd {
    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        // Every native load passes a timeout of 0, which AdLoadManager hands on to the loader.
        AdLoadManager.load(AdLoadManager.TYPE_NATIVE, params.getPositionId(), 0, new AdLoadManager.Callback() {
            @Override
            public void onLoaded(List<AdInfo> ads) {
                List<NativeResponse> responses = new ArrayList<>();
                // The list is never null or empty here, because AdLoadManager reports those as a
                // failure; the ads' order is kept.
                for (AdInfo ad : ads) {
                    responses.add(new NativeResponse(ad, listener));
                }
                listener.onADLoaded(responses);
            }

            @Override
            public void onFailed(VivoAdError error) {
                // Only the code and message are carried over; the last two AdError arguments are
                // always null.
                listener.onNoAD(new AdError(error.getCode(), error.getMsg(), null, null));
            }
        });
    }
}
