package com.vivo.httpdns.http;

/**
 * A server's answer: status code, body text, a detail line, and the error met while reading it.
 */
public class HttpResponse {
    public int code;
    public String body;
    public String detail;
    public Exception exception;

    public boolean isUnchanged() {
        return code == 304;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean hasException() {
        return exception != null;
    }
}
