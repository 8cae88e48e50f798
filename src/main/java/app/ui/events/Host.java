package app.ui.events;

import app.sdk.ui.core.AdConfig;

public abstract class Host {

    public boolean enabled;

    public abstract void dispatch(AdConfig config, Callback callback);

    public interface Callback {
    }
}
