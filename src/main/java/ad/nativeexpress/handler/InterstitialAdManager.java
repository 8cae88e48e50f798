/*
 * Reuses the reward video flow for interstitials. Loading, showing and closing go through
 * RewardVideoController. Only open is overridden, so the SDK's interstitial video activity is
 * launched with the same arguments in place of the reward one.
 */
package ad.nativeexpress.handler;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.unified.interstitial.InterstitialVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import ad.overlay.core.AdRequest;

/** The interstitial ads: a video ad of the position, opened in the SDK's interstitial screen. */
public class InterstitialAdManager extends RewardVideoController {
    public void createAndLoadAd(AdRequest request) {
        loadAd(request);
    }

    @Override
    public void open(Context context, AdInfo ad, String requestId, UnifiedVivoRewardVideoAdListener listener) {
        InterstitialVideoActivity.show(context, ad, null, requestId, 1, 0, listener, null);
    }

    public void releaseAd(AdRequest request) {
        closeAd(request);
    }
}
