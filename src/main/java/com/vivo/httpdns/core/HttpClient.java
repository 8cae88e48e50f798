/*
 * Declares what calls and the cache need from a client: a task queue, its cache, config manager,
 * collector, request factory, and hooks for prefetch and finished work. Each default method
 * forwards to an abstract one under another name, e.g. getDispatcher to getResolver and release to
 * onConfigEvent, so implementers supply only the abstract members.
 */
package com.vivo.httpdns.core;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.cache2.DnsCache;
import com.vivo.httpdns.call.AbstractHttpCall;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.HttpClient2;
import com.vivo.httpdns.util.ProcessNameResolver;

/**
 * The client as its calls and cache see it; the second names are the same members.
 */
public interface HttpClient {
    void enqueue(NamedTask task);

    ProcessNameResolver getStorage();

    DnsCache getResolver();

    BaseCollector getCollector();

    ConfigManager getConfig();

    HttpClient2 getHttpClient();

    void prefetch(String hostName);

    void onConfigEvent(AbstractHttpCall httpCall);

    void onTaskFinished(NamedTask task);

    default DnsCache getDispatcher() {
        return getResolver();
    }

    default ProcessNameResolver getProcessNameResolver() {
        return getStorage();
    }

    default ConfigManager getConfigProvider() {
        return getConfig();
    }

    default void release(AbstractHttpCall call) {
        onConfigEvent(call);
    }

    default void releaseAsync(NamedTask task) {
        onTaskFinished(task);
    }
}
