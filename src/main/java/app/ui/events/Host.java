/*
 * Subclasses implement dispatch of a config with a Callback; enabled is a public flag.
 */
package app.ui.events;

import ad.overlay.core.AdConfig2;

public abstract class Host {

    public boolean enabled;

    public abstract void dispatch(AdConfig2 config, Callback callback);

    public interface Callback {
    }
}
