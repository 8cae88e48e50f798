package com.vivo.mobilead.util.action;

/** Asked to show an ad's action to the user. */
public interface ActionListener {
    void onAction(ActionCallbacks callbacks);
}
