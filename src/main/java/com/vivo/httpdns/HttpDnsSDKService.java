package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.core.DnsServiceRouter;
import com.vivo.httpdns.log.HttpDnsLogger;

/**
 * The entry of HTTP DNS: one client per package, started once by {@link #init}; a client that fails to start
 * leaves lookups answering no IPs.
 */
public final class HttpDnsSDKService {
    private static final DnsServiceRouter ROUTER = new DnsServiceRouter();

    private HttpDnsSDKService() {
    }

    public static boolean init(Context context, ConfigOptions options) {
        try {
            return ROUTER.init(context, options);
        } catch (RuntimeException e) {
            HttpDnsLogger.errorWithThrowable("HttpDnsSDKService", "init failed", e);
            return false;
        }
    }

    public static String[] getIpsByHostSync(String packageName, String host) {
        return ROUTER.lookupHost(packageName, host);
    }
}
