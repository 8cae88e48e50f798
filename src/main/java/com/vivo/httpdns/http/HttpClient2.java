/*
 * Factory bound to one client's Config and parameter store: newRequest builds a DnsHttpRequest for
 * a host, and newCall wraps a request in an InterceptorHttpCall that reports to the given
 * listener. Both use the Config given at construction, not one read later.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.call.AbstractHttpCall;
import com.vivo.httpdns.call.InterceptorHttpCall;
import com.vivo.httpdns.chain.InterceptorListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.HttpClient;
import com.vivo.httpdns.params.CacheStore;
import com.vivo.httpdns.response.Response2;

/**
 * Makes the lookup requests of a client and the calls that run them through the resolution stages.
 */
public class HttpClient2 {
    private final Config config;
    private final CacheStore store;

    public HttpClient2(Config config, CacheStore store) {
        this.config = config;
        this.store = store;
    }

    public HttpRequest newRequest(String host) {
        return new DnsHttpRequest(host, config, store);
    }

    public AbstractHttpCall<Response2> newCall(HttpClient client, HttpRequest request, InterceptorListener<Response2> listener) {
        return new InterceptorHttpCall(client, request, config, null, null, listener);
    }
}
