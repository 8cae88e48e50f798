/*
 * Declares three abstract handlers: attaching a request to an AdContainer, plus select and focus
 * on an AdRequest.
 */
package app.ui.events;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;

public abstract class ProcessAdapter extends ObjectBase {
    public abstract void handleAttach(AdRequest request, AdContainer container);

    public abstract void handleSelect(AdRequest request);

    public abstract void handleFocus(AdRequest request);
}
