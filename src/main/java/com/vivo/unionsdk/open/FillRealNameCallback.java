/*
 * Receives the real-name status as one int.
 */
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int status);
}
