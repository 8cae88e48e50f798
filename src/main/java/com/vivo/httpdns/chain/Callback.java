package com.vivo.httpdns.chain;

/**
 * Answer of a queued call: its response, or an error code and its cause.
 */
public interface Callback<T> {
    void succeed(T response);

    void failed(int code, String cause);
}
