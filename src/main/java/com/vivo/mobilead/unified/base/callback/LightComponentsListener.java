package com.vivo.mobilead.unified.base.callback;

/** Receives the calls of an ad page's light components bridge. */
public interface LightComponentsListener {
}
