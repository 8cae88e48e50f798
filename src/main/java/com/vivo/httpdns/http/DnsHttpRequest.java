/*
 * A lookup request for one host whose targets start as the config's https or http server list,
 * chosen by its scheme. Callers can swap in their own IPs or force plain http, either of which
 * restarts at the first target. Query parameters come from the store first and then from addParam,
 * so an added one wins on the same key.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.params.CacheStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A lookup of one host at the HTTP DNS servers of the config, or at the servers the caller hands in.
 */
public class DnsHttpRequest extends HttpRequest {
    private final CacheStore store;
    private boolean withIps;
    private boolean httpOnly;

    public DnsHttpRequest(String host, Config config, CacheStore store) {
        super(host, config);
        this.store = store;
        // Chosen once at construction, so a later scheme change in the config does not move this
        // request.
        this.targets = config.isHttps() ? config.getHttpsServerIps() : config.getHttpServerIps();
    }

    public void setWithIps(boolean withIps) {
        this.withIps = withIps;
    }

    public void setIps(String[] ips) {
        // Null or empty keeps the servers already chosen.
        if (ips != null && ips.length > 0) {
            this.targets = ips;
            this.targetIndex = 0;
        }
    }

    @Override
    public boolean isFallbackEnabled() {
        return withIps;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
        if (httpOnly) {
            // Switches to the http server list together with the http scheme; turning it off later
            // keeps these targets.
            this.targets = config.getHttpServerIps();
            this.targetIndex = 0;
        }
    }

    @Override
    public String getProtocol() {
        return httpOnly ? "http" : super.getProtocol();
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    protected Map<String, String> queryParams() {
        Map<String, String> all = new LinkedHashMap<>();
        if (store != null) {
            all.putAll(store.getRequestParams(this));
        }
        all.putAll(params);
        return all;
    }

    /**
     * The index of the current server, which doubles as the priority.
     */
    public int getPriority() {
        return targetIndex;
    }

    public String getRegion() {
        return getTarget();
    }
}
