/*
 * Base request state shared by DNS lookups and the config fetch: a host, an ordered list of target
 * servers with a current index, query parameters and an id. moveToNextTarget steps through targets
 * and retry restarts at the first; both refill the resolve flags from the mask set by
 * setResolveFlags, which consumeFlag then clears bit by bit. url() joins protocol, current target
 * and host with the encoded parameters; subclasses change the base URL, parameters or targets.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.QueryType;
import com.vivo.httpdns.util.NetworkStateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One request of the client to a server: the host it is about, the servers (targets) it may be sent to in
 * turn, its query parameters, how often it may be retried, and the resolve flags (2 = local DNS, 4 = HTTP DNS):
 * each attempt (a retry, or the next server) may use each flagged way once.
 */
public class HttpRequest implements DnsRequest {
    /**
     * Shared by every request in the process, so each gets a distinct, increasing id.
     */
    private static final AtomicLong IDS = new AtomicLong();

    protected final String host;
    protected final Config config;
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Empty until a subclass fills it, so getTarget is null for a bare HttpRequest.
     */
    protected String[] targets = new String[0];
    protected int targetIndex;
    private final long id = IDS.incrementAndGet();
    private boolean notInWhiteList;
    /**
     * One retry by default: canRetry is true until retry() has been called once.
     */
    private int retryLimit = 1;
    private int retries;
    private int flagMask;
    private int flags;
    private int cacheHit;

    public HttpRequest(String host, Config config) {
        this.host = host;
        this.config = config;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getHost() {
        return host;
    }

    public String hostName() {
        return host;
    }

    public String getDomain() {
        return host;
    }

    public String cacheKey() {
        return host;
    }

    /** The scheme the request is sent with. */
    public String getProtocol() {
        return config.isHttps() ? "https" : "http";
    }

    public String getTarget() {
        // Null once the index is past the end, e.g. with no targets.
        return targetIndex < targets.length ? targets[targetIndex] : null;
    }

    public boolean moveToNextTarget() {
        // The index stays on the last target when none is left, so getTarget still returns it;
        // e.g. 3 targets at index 2 give false.
        if (targetIndex + 1 >= targets.length) {
            return false;
        }
        targetIndex++;
        // A new server gets the full set of resolve flags back.
        flags = flagMask;
        return true;
    }

    /** Moves to the next server; false when none is left. */
    public boolean hasRetriesLeft() {
        return moveToNextTarget();
    }

    public String url() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : queryParams().entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are UTF-8 form-encoded; a null value becomes empty.
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        String url = baseUrl();
        return query.length() == 0 ? url : url + "?" + query;
    }

    protected String baseUrl() {
        return getProtocol() + "://" + getTarget() + "/" + host;
    }

    protected Map<String, String> queryParams() {
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String describe() {
        return host + " -> " + getTarget();
    }

    public void setNotInWhiteList(boolean notInWhiteList) {
        this.notInWhiteList = notInWhiteList;
    }

    /** A host off the white list is resolved by the system's DNS only. */
    public boolean isDnsOnly() {
        return notInWhiteList;
    }

    public boolean isStrictMode() {
        return false;
    }

    public boolean isFallbackEnabled() {
        return false;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public boolean canRetry() {
        return retries < retryLimit;
    }

    public void retry() {
        retries++;
        // Restarts from the first server and refills the flags; the retry count is what limits how
        // often this happens.
        targetIndex = 0;
        flags = flagMask;
    }

    public void setResolveFlags(int flags) {
        this.flagMask = flags;
        this.flags = flags;
    }

    public int flagMask() {
        return flagMask;
    }

    public boolean isLimited() {
        // True once any flag was set, even if all have since been consumed.
        return flagMask != 0;
    }

    public boolean hasFlag(int flag) {
        // Checks the remaining flags, e.g. mask 6 after consumeFlag(4) leaves 2, so hasFlag(4) is
        // false and hasFlag(2) true.
        return (flags & flag) != 0;
    }

    public void consumeFlag(int flag) {
        flags &= ~flag;
    }

    public int getSignVersion() {
        return 0;
    }

    public boolean isExtraCheckEnabled() {
        return false;
    }

    public void markResponseReceived() {
    }

    public QueryType getQueryType() {
        return QueryType.A;
    }

    @Override
    public QueryType getIpType() {
        return QueryType.IPV4;
    }

    @Override
    public void setCacheHit(int cacheHit) {
        this.cacheHit = cacheHit;
    }

    @Override
    public int getCacheHit() {
        return cacheHit;
    }

    @Override
    public boolean isNetworkAllowed() {
        // Asks the current network state on each call rather than storing it on the request.
        return NetworkStateHelper.hasNetwork();
    }
}
