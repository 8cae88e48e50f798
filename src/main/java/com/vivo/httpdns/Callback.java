package com.vivo.httpdns;

/**
 * Answer of an asynchronous lookup: the host's IPs, or an error code and its cause.
 */
public interface Callback {
    void succeed(String[] ips);

    void failed(int code, String cause);
}
