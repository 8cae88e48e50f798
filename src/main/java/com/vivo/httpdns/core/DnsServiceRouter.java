/*
 * Sends each DNS service call to an HttpDnsManager chosen by package key. init creates and
 * registers that manager, keyed by the app key from the options or, failing that, by the context's
 * package name. Every other public method goes through getResolver and passes its arguments on
 * unchanged. getResolver falls back to a shared default manager that init never configures, and
 * logs an error, whenever no registered manager matches. Until init has stored a context, every
 * call goes to that default manager.
 */
package com.vivo.httpdns.core;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DnsServiceRouter implements DnsService {
    private static final String TAG = null;

    private final HttpDnsManager defaultResolver = new HttpDnsManager();
    private final Map<String, HttpDnsManager> resolversByPackage = new ConcurrentHashMap<>();
    private Context context;

    @Override
    public boolean init(Context context, ConfigOptions configOptions) {
        // The context is stored before any check, so even a duplicate or failed init ends the
        // context-null fallback in getResolver.
        this.context = context;
        String packageName = null;
        // A non-empty app key replaces the package name as the map key. For example, after init
        // with app key "k1", resolve("k1", host) finds the manager, but resolve("", host) looks up
        // the context's package name, misses and falls back to the default.
        if (configOptions != null && !TextUtils.isEmpty(configOptions.getAppKey())) {
            packageName = configOptions.getAppKey();
        } else {
            packageName = context.getPackageName();
        }
        boolean result = false;
        // For a duplicate key, the existing manager and its options are kept, an error is logged
        // and false is returned.
        if (resolversByPackage.containsKey(packageName)) {
            String message = StringDecoder.decrypt2(new byte[]{}, 117) + packageName;
            HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 153), message);
        } else {
            HttpDnsManager resolver = new HttpDnsManager();
            result = resolver.init(context, configOptions);
            // Only a manager whose own init succeeded is registered. A failed one is dropped, so
            // calls for that key reach the default manager.
            if (result) {
                resolversByPackage.put(packageName, resolver);
            }
        }
        return result;
    }

    @Override
    public DnsResult resolve(String packageName, String host) {
        return getResolver(packageName).resolveDnsResult(host);
    }

    private HttpDnsManager getResolver(String packageName) {
        // Only reached before any init has stored a context.
        if (context == null) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 123), XorStringDecoder.decodeXor(new byte[]{}, 44));
            return defaultResolver;
        }
        HttpDnsManager resolver = null;
        // A null or empty name means the caller's own package, taken from the stored context
        // rather than from any app key.
        if (TextUtils.isEmpty(packageName)) {
            resolver = resolversByPackage.get(context.getPackageName());
        } else {
            if (resolversByPackage.containsKey(packageName)) {
                resolver = resolversByPackage.get(packageName);
            }
        }
        // A key registered with a failed init, or never registered, ends up here too.
        if (resolver == null) {
            // 当前包名没匹配上任何一个 Resolver，使用默认的 HttpDnsManager 实例兜底
            resolver = defaultResolver;

            String message = XorStringDecoder.decodeXor(new byte[]{}, 91) + packageName;
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 226), message);
        }
        return resolver;
    }

    @Override
    public void setCollector(String packageName, BaseCollector collector) {
        // When the name falls back, the setting lands on the default manager and so applies to
        // every other unmatched package as well.
        getResolver(packageName).setCollector(collector);
    }

    @Override
    public String[] lookupHost(String packageName, String host) {
        return getResolver(packageName).resolveIps(host);
    }

    @Override
    public void resolveAsync(String packageName, String host, final Callback callback) {
        getResolver(packageName).resolveAsync(host, callback);
    }

    @Override
    public String[] lookupHostByType(String packageName, String host, int resolveType) {
        // The resolve type is passed through unchecked. Its meaning is left to HttpDnsManager.
        return getResolver(packageName).resolveIpsWithMode(host, resolveType);
    }

    @Override
    public void resolveAsyncWithType(String packageName, String host, int resolveType, final Callback callback) {
        getResolver(packageName).resolveAsyncWithMode(host, resolveType, callback);
    }

    @Override
    public void resolveDnsAsync(String packageName, String host, final DnsCallback<DnsResult> callback) {
        getResolver(packageName).resolveAsyncDns(host, callback);
    }

    @Override
    public DnsResult resolveWithIps(String packageName, String host, String[] ips) {
        return getResolver(packageName).resolveDnsResultWithIps(host, ips);
    }

    @Override
    public void resolveWithIpsAsync(String packageName, String host, String[] ips, final DnsCallback<DnsResult> callback) {
        getResolver(packageName).resolveAsyncDnsWithIps(host, ips, callback);
    }

    @Override
    public void setDegradationFilter(String packageName, DegradationFilter degradationFilter) {
        getResolver(packageName).setDegradationFilter(degradationFilter);
    }

    @Override
    public void setConfigOptions(String packageName, ConfigOptions configOptions) {
        getResolver(packageName).setOptions(configOptions);
    }

    @Override
    public void setApiInterface(String packageName, ApiInterface fAPIHandler) {
        getResolver(packageName).setApiInterface(fAPIHandler);
    }
}
