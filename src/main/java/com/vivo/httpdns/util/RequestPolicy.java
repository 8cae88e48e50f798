/*
 * Decides whether a request may go ahead under the configured provider. For a DNS request with
 * provider 1, the parameter map must hold four particular keys. For provider 3, HTTPS use follows
 * the config's HTTPS flag. Every other combination passes.
 */
package com.vivo.httpdns.util;

import androidx.annotation.NonNull;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsHttpRequest;
import com.vivo.httpdns.http.HttpRequest;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class RequestPolicy {

    private static final String tag = null;

    public static boolean isRequestValid(@NonNull HttpRequest request, Map<String, String> map, @NonNull Config config) {
        // Only DNS requests under provider 1 are checked; a null map fails the check instead of
        // throwing.
        if (request instanceof DnsHttpRequest && config.getProvider() == 1) {
            return map != null && map.containsKey(XorStringDecoder.decodeXor(new byte[]{}, 248)) && map.containsKey(StringDecoder.decrypt2(new byte[]{}, 144)) && map.containsKey(XorStringDecoder.decodeXor(new byte[]{}, 86)) && map.containsKey(XorStringDecoder.decodeXor(new byte[]{}, 212));
        } else {
            return true;
        }
    }

    public static boolean isHttpsAllowed(@NonNull HttpRequest request, @NonNull Config config) {
        // Non-DNS requests and providers other than 3 always get true.
        return request instanceof DnsHttpRequest && config.getProvider() == 3 ? config.isHttps() : true;
    }
}
