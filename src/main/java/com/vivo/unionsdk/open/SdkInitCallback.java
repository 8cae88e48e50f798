package com.vivo.unionsdk.open;

/**
 * A single callback, invoked when SDK initialization has finished.
 */
public interface SdkInitCallback {
    void onInitFinished();
}
