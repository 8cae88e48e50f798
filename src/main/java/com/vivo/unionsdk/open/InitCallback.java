package com.vivo.unionsdk.open;

/** Marker the game hands in with its config; the SDK only passes it on. */
public interface InitCallback {
}
