package app.registry.components;

/** Told, once the pay channels are loaded, whether one of the store's own channels is among them. */
public interface ChannelCallback {
    void onSpecialChannelChecked(boolean found);
}
