package com.vivo.mobilead.net;

/** Base of the SDK's HTTP work: a request that can be tried again. */
public abstract class HttpBase {
    /** Tries the request up to retryNum times; the base does not retry. */
    public Object requestWithRetry(int retryNum) throws RequestException {
        throw new RequestException(40216, "");
    }
}
