package com.vivo.httpdns.http;

/**
 * A request that could not be sent or answered.
 */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
