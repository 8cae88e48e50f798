package com.vivo.mobilead.unified.base.view.interact;

/** The JavaScript object of an interactive ad page. */
public interface InteractJsBridge {
    void downloadApp();

    Boolean isViewable();

    void reportAdEvent(String event, String extra);
}
