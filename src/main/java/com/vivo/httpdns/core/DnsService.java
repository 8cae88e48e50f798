/*
 * Declares the resolving API for several packages: after init, each method takes a package name
 * that selects that package's own client. Lookups come in synchronous forms, returning a DnsResult
 * or an IP array, and asynchronous forms reporting to a callback, with variants taking a resolve
 * type or caller-supplied IPs. Per-package setters attach a collector, degradation filter, options
 * or API hook.
 */
package com.vivo.httpdns.core;

import android.content.Context;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.test.ApiInterface;

/**
 * HTTP DNS for several packages, each with its own client.
 */
public interface DnsService {
    /**
     * Returns whether the service could be started.
     */
    boolean init(Context context, ConfigOptions configOptions);

    DnsResult resolve(String packageName, String host);

    void setCollector(String packageName, BaseCollector collector);

    String[] lookupHost(String packageName, String host);

    void resolveAsync(String packageName, String host, Callback callback);

    String[] lookupHostByType(String packageName, String host, int resolveType);

    void resolveAsyncWithType(String packageName, String host, int resolveType, Callback callback);

    void resolveDnsAsync(String packageName, String host, DnsCallback<DnsResult> callback);

    DnsResult resolveWithIps(String packageName, String host, String[] ips);

    void resolveWithIpsAsync(String packageName, String host, String[] ips, DnsCallback<DnsResult> callback);

    void setDegradationFilter(String packageName, DegradationFilter degradationFilter);

    void setConfigOptions(String packageName, ConfigOptions configOptions);

    void setApiInterface(String packageName, ApiInterface apiInterface);
}
