package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.network.DataResult;

/** The server's answer to a reported channel: code 0 when taken, and whether to ask again later. */
public class ReceiverInfo extends DataResult {
    private String message;
    private boolean retry;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isSuccess() {
        return getCode() == 0;
    }
}
