package com.vivo.unionsdk.open;

/**
 * Receives the vibrate status as one int.
 */
public interface VibrateStatusCallback {
    void onReceivedVibrateStatus(int status);
}
