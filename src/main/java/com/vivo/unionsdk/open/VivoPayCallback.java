package com.vivo.unionsdk.open;

/**
 * Receives a payment's int result code together with its OrderResultInfo.
 */
public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo info);
}
