/*
 * Resolves the request's host through the platform resolver (InetAddress.getByName) as one step of
 * an interceptor chain, and turns the outcome into a Response2. A resolved address that passes the
 * configured error-IP list is returned at once as a success with code 20 and flag 2. Any failure
 * is returned only when the chain has no cached result: the lookup threw, returned nothing, or
 * produced a listed address. When a cached result exists, the chain proceeds to the next
 * interceptor instead. For limited requests the lookup runs only while flag 2 is set on the
 * request, and that flag is consumed on entry.
 */
package com.vivo.httpdns.f.resolve;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.parser.ResolverFactory;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.net.InetAddress;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class DnsResolveInterceptor extends BaseInterceptor<Response2> {
    private static final String TAG = null;

    public DnsResolveInterceptor() {
        super(StringDecoder.decrypt2(new byte[]{}, 0));
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {
        HttpRequest httpRequest = chain.context().getRequest();
        String host = httpRequest.getHost();
        // A limited request may use this step only when it carries flag 2. Without it, no lookup
        // happens: the call defers to the rest of the chain if a cached result exists, and
        // otherwise fails with -44.
        if (httpRequest.isLimited()) {
            if (!httpRequest.hasFlag(2)) {
                if (chain.cachedResult() != null) {
                    String logInfo;
                    if (HttpDnsLogger.internalLogEnabled) {
                        logInfo = StringDecoder.decrypt2(new byte[]{}, 55)
                                + chain.cachedResult().describe() +
                                XorStringDecoder.decodeXor(new byte[]{}, 166);
                        HttpDnsLogger.warn(StringDecoder.decrypt2(new byte[]{}, 164), logInfo);
                    }
                    return chain.proceed();
                } else {
                    String msg = XorStringDecoder.decodeXor(new byte[]{}, 27);
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 92), msg);
                    }
                    return new Response2.Builder(chain, this).code(-44)
                            .message(msg).build();
                }
            } else {
                // Flag 2 is consumed before the lookup, so it is spent even if the lookup then
                // fails.
                httpRequest.consumeFlag(2);
            }
        }
        // These empty defaults carry a failure forward: if getByName throws, ip stays empty and
        // msg holds the exception text, which selects the -22 branch below.
        String ip = "";
        String msg = "";
        Response2.Builder response2Builder = null;
        try {
            InetAddress result = InetAddress.getByName(host);
            if (result != null) {
                ip = result.getHostAddress();
            }
        } catch (Exception e) {
            msg = e.toString();
            if (HttpDnsLogger.internalLogEnabled) {
                String logInfo = e.toString();
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 121), logInfo);
            }
        }
        Response2 response;
        if (!TextUtils.isEmpty(ip)) {
            // Wraps the locally resolved address as a record for the requested host
            ResolverFactory isilegalResolverFactory = new ResolverFactory() {
                @Override
                public DnsRecord parse(Response2 response2, HttpRequest request,
                                           Config config, String responseText) {
                    return DnsRecord.create(request.getHost(), new String[]{responseText});
                }
            };
            // The resolved address string is handed to the parser as the response text, so the
            // record holds exactly one address for the requested host.
            response2Builder = new Response2.Builder(chain, this)
                    .parse(ip, isilegalResolverFactory);
            // Example: a lookup that yields an address matching an entry or pattern in the error
            // list fails this check and becomes a -21 response instead of a success.
            if (DnsUtils.isAllowedIp(ip, chain.context().getConfig().getErrorIpsOrRegexs())) {
                String logInfo = StringDecoder.decrypt2(new byte[]{}, 247) + ip;
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 41), logInfo);
                }
                return response2Builder.code(20).success(true)
                        .flag(2).message(logInfo).build();
            } else {
                msg = XorStringDecoder.decodeXor(new byte[]{}, 6) + ip;
                response = response2Builder.code(-21)
                        .message(msg).build();
            }
        } else {
            msg = XorStringDecoder.decodeXor(new byte[]{}, 60) + msg;
            response = new Response2.Builder(chain, this).code(-22)
                    .message(msg).build();
        }

        // Only failures reach this point, because the success branch has already returned.
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 72), msg);
        }

        // When a cached result is available, the failure response built above is dropped and the
        // next interceptor's result is returned instead.
        if (chain.cachedResult() != null) {

            String logInfo;
            if (HttpDnsLogger.internalLogEnabled) {
                logInfo = StringDecoder.decrypt2(new byte[]{}, 45) + chain.cachedResult().describe()
                        + StringDecoder.decrypt2(new byte[]{}, 88);
                HttpDnsLogger.warn(XorStringDecoder.decodeXor(new byte[]{}, 34), logInfo);
            }
            return chain.proceed();
        }
        return response;
    }

}
