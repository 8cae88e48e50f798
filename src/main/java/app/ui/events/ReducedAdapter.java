/*
 * Declares only open, select and focus handlers for an AdRequest, all abstract.
 */
package app.ui.events;

import ad.overlay.core.AdRequest;

public abstract class ReducedAdapter extends ObjectBase {
    public abstract void handleOpen(AdRequest request);

    public abstract void handleSelect(AdRequest request);

    public abstract void handleFocus(AdRequest request);
}
