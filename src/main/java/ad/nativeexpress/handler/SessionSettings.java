package ad.nativeexpress.handler;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;

/** The banner ads: a template ad of the position, shown in the game's container until it is closed. */
public class SessionSettings extends NativeAdHelper {
    public void loadBanner(AdRequest request) {
        loadMsg(request);
    }

    public void openBanner(AdRequest request, AdContainer container) {
        openSplash(request, container);
    }

    public void closeBanner(AdRequest request) {
        request.close();
    }
}
