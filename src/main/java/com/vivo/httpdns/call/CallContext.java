/*
 * Lists what each stage of a call reads from the call it works for: its request, config, cache,
 * listener and TLS settings. Each default method only forwards to an abstract getter under another
 * name, so an implementer supplies the abstract ones and every alias returns the same object.
 */
package com.vivo.httpdns.call;

import com.vivo.httpdns.cache2.DnsCache;
import com.vivo.httpdns.chain.InterceptorListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * What the stages of a call read of it; the short names are the same members.
 */
public interface CallContext<T> {
    SSLSocketFactory getSocketFactory();

    InterceptorListener<T> getListener();

    Config getConfig();

    HttpRequest getRequest();

    HostnameVerifier getHostnameVerifier();

    /**
     * Returns the call's DnsCache; cache() and getCache() forward here.
     */
    DnsCache getDispatcher();

    default HttpRequest call() {
        return getRequest();
    }

    default Config config() {
        return getConfig();
    }

    default DnsCache cache() {
        return getDispatcher();
    }

    default DnsCache getCache() {
        return getDispatcher();
    }

    default SSLSocketFactory getSslSocketFactory() {
        return getSocketFactory();
    }
}
