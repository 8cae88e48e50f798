package com.vivo.mobilead.unified.base.view.card;

/** The ad page's preload bridge: the web view tells it whether the page was loaded ahead; the page reads nothing. */
public class ReceiverInfo {
    public void setPreloadFlag(int flag) {
    }
}
