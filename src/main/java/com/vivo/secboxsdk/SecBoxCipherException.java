package com.vivo.secboxsdk;

/**
 * A query or cipher text that cannot be read, with an error code.
 */
public class SecBoxCipherException extends Exception {
    private final int errorCode;

    public SecBoxCipherException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
