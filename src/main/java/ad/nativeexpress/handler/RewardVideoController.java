/*
 * Loads reward video ads and opens them. loadAd asks the SDK for the position's ad, stores the
 * first result under the request id and marks the request ready. showAd takes the ad out of that
 * store and opens the video screen through open, which subclasses override. It forwards the SDK's
 * show, click, close and reward callbacks to the request. The activity on screen is kept in screen
 * so that closeAd can finish it.
 */
package ad.nativeexpress.handler;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.manager.AdLoadManager;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.List;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;
import app.bootstrap2.SdkBridge;

/** The reward video ads: loads the position's video ad and opens the SDK's video screen for it. */
public class RewardVideoController {
    public final SparseArray<AdInfo> ads = new SparseArray<>();
    public Activity screen;
    private boolean adClosed;

    public void loadAd(final AdRequest request) {
        request.startRequest();
        AdLoadManager.load(AdLoadManager.TYPE_REWARD, request.getPosId(), 0, new AdLoadManager.Callback() {
            @Override
            public void onLoaded(List<AdInfo> list) {
                // Only the first ad of the answer is kept.
                loaded(request, list.get(0));
            }

            @Override
            public void onFailed(VivoAdError error) {
                request.notifyFailed(String.valueOf(error.getCode()), error.getMsg());
            }
        });
    }

    public void loaded(AdRequest request, AdInfo ad) {
        ads.put(request.getId(), ad);
        request.markReady();
    }

    public void showAd(final AdRequest request, AdContainer container) {
        AdInfo ad = ads.get(request.getId());
        if (ad == null) {
            request.notifyError(request.getAdType(), request.getPosId());
            return;
        }
        // Removed before it opens, so each loaded ad is shown at most once; a second showAd for
        // the same id reports an error until loadAd runs again.
        ads.remove(request.getId());
        // Without a container, the SDK's top activity launches the video screen.
        Context context = container != null ? container.getActivity() : SdkBridge.getSharedInstance().getTopActivity();
        open(context, ad, String.valueOf(request.getId()), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdShow() {
                // The top activity at show time is taken as the video screen, which closeAd
                // finishes later.
                screen = SdkBridge.getSharedInstance().getTopActivity();
                request.onShow();
            }

            @Override
            public void onAdClick() {
                request.onClick();
            }

            @Override
            public void onAdClose() {
                screen = null;
                adClosed = true;
                request.close();
            }

            @Override
            public void onRewardVerify() {
                request.emit(AdRequest.EVENT_REWARD, "");
            }
        });
    }

    public void open(Context context, AdInfo ad, String requestId, UnifiedVivoRewardVideoAdListener listener) {
        RewardVideoActivity.show(context, ad, null, requestId, 1, 0, listener, null);
    }

    /** Closes the video screen that is showing. */
    public void closeAd(AdRequest request) {
        if (screen != null) screen.finish();
    }

    public void removeAd(AdRequest request) {
        ads.remove(request.getId());
    }

    /** True once after a video ad closed: the Back press that closed it is spent. */
    public boolean isAdClosed() {
        // Reads and resets the flag. After one close, the first call returns true and the next
        // returns false.
        boolean closed = adClosed;
        adClosed = false;
        return closed;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
