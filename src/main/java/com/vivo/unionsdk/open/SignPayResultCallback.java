package com.vivo.unionsdk.open;

/**
 * Receives a sign-pay outcome as an int code and a message.
 */
public interface SignPayResultCallback {
    void onSignPayResult(int code, String msg);
}
