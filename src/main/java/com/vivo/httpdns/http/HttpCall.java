package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;

/**
 * The config request: the config servers' URLs in turn.
 */
public class HttpCall extends HttpRequest {
    public HttpCall(String[] urls, Config config) {
        super(null, config);
        this.targets = urls;
    }

    @Override
    protected String baseUrl() {
        return getTarget();
    }
}
