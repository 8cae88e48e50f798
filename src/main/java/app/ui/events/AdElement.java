/*
 * Abstract base pairing a public Host field with handlers for opening and attaching a request, a
 * four-string registration hook and reset.
 */
package app.ui.events;

import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;

public abstract class AdElement extends ObjectBase {

    public Host host;

    public abstract void handleOpen(AdRequest request);

    public abstract void handleAttach(AdRequest request, AdContainer container);

    public abstract void registerInfo(String str, String str2, String str3, String str4);

    public abstract void reset();
}
