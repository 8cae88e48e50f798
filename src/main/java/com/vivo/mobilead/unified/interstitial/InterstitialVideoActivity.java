/*
 * Opens the reward video screen under its own activity class, so an interstitial video ad gets the
 * same template, playback and lifecycle handling as a reward video; only the class handed to the
 * shared show differs.
 */
package com.vivo.mobilead.unified.interstitial;

import android.content.Context;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/** The interstitial video ad's screen: the same video screen, opened for an interstitial ad. */
public class InterstitialVideoActivity extends RewardVideoActivity {
    public static void show(Context context, AdInfo ad, BackUrlInfo backUrlInfo, String requestId, int sourceType,
                            int style, UnifiedVivoRewardVideoAdListener listener, MediaListener mediaListener) {
        // Passing this class makes the intent start this screen rather than the reward one.
        show(context, InterstitialVideoActivity.class, ad, backUrlInfo, requestId, sourceType, style, listener,
                mediaListener);
    }
}
