/*
 * Declares callbacks for an ad being loaded, failing, clicked or becoming ready, the last one
 * receiving the container the ad is shown in.
 */
package app.ads.banner;

import ad.overlay.core.AdContainer;

public interface AdActionListener {

    void onAdLoaded();

    void onAdFailed(AdCloseListener listener);

    void onClick();

    void onAdReady(AdContainer container);
}
