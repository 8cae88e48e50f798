/*
 * Reports a verification: verifyOk on success, otherwise verifyFailed with an int code.
 */
package com.vivo.unionsdk.open;

public interface AuthenticCallback {
    void verifyOk();

    void verifyFailed(int code);
}
