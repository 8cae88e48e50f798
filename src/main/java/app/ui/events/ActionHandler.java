/*
 * Declares seven abstract handlers that each take an AdRequest; a concrete subclass must implement
 * all of them and inherits the no-op resolve from ObjectBase.
 */
package app.ui.events;

import ad.overlay.core.AdRequest;

public abstract class ActionHandler extends ObjectBase {
    public abstract void handleOpen(AdRequest request);

    public abstract void handleClose(AdRequest request);

    public abstract void handleUpdate(AdRequest request);

    public abstract void handleRemove(AdRequest request);

    public abstract void handleSelect(AdRequest request);

    public abstract void handleFocus(AdRequest request);

    public abstract void handleShow(AdRequest request);
}
