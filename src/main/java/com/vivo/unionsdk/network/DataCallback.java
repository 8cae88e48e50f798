package com.vivo.unionsdk.network;

import java.io.InputStream;

/** A stream listener for a download: the body arrives in {@link #onDataLoaded}. */
public abstract class DataCallback implements StreamLoadListener {
    public abstract void onDataLoaded(InputStream in);

    @Override
    public void onStreamReceived(InputStream in) {
        onDataLoaded(in);
    }

    @Override
    public void onDataLoadSucceeded(DataResult result) {
    }
}
