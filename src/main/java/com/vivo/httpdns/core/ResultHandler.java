package com.vivo.httpdns.core;

/**
 * Turns the response of a queued lookup into the caller's answer.
 */
public interface ResultHandler<T> {
    void handle(T response);
}
