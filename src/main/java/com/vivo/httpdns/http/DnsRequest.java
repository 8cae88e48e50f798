package com.vivo.httpdns.http;

import com.vivo.httpdns.core.QueryType;

/**
 * What the strict-mode cache stage reads of a request; {@link HttpRequest} is it.
 */
public interface DnsRequest {
    String getHost();

    void setCacheHit(int cacheHit);

    int getCacheHit();

    boolean isNetworkAllowed();

    QueryType getIpType();
}
