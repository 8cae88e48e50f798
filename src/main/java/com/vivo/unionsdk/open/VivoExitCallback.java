package com.vivo.unionsdk.open;

/**
 * Outcome of an exit request: onExitConfirm when confirmed, onExitCancel when cancelled.
 */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
