/*
 * Declares five abstract AdRequest handlers, the same names as ActionHandler's minus update and
 * show; subclasses supply every body.
 */
package app.ui.events;

import ad.overlay.core.AdRequest;

public abstract class DispatchAdapter extends ObjectBase {
    public abstract void handleOpen(AdRequest request);

    public abstract void handleClose(AdRequest request);

    public abstract void handleRemove(AdRequest request);

    public abstract void handleSelect(AdRequest request);

    public abstract void handleFocus(AdRequest request);
}
