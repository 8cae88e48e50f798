/*
 * Carries a numeric load failure code with an optional message; only code 0 gets a message, so
 * getMessage returns null for every other code.
 */
package com.vivo.unionsdk.network;

import app.crypto.StringDecoder;

public class LoadError {
    private int code = -1;
    private String message;

    public LoadError(int i) {
        this.code = i;
        if (i == 0) {
            this.message = StringDecoder.decode(new byte[0], 25);
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
