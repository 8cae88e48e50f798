/*
 * Queries the remote resolver over HTTP, using the context's config, TLS socket factory and
 * hostname verifier, and parses the body into a Response2 with the injected ResolverFactory. Only
 * a parsed record that passes the configured error-IP list is returned directly, as a success with
 * code 0 and flag 4. Every other outcome gets its own code: -2 when the config forbids requests, 1
 * for an unchanged reply, 3 for a record rejected by the error list, 4 for an unusable reply and 2
 * for an HttpException. These failures are returned only when the chain has no cached result;
 * otherwise the chain proceeds. Limited requests are gated by flag 4 the same way the local lookup
 * step is gated by flag 2.
 */
package com.vivo.httpdns.f.resolve;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.parser.ResolverFactory;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class HttpRequestInterceptor extends BaseInterceptor<Response2> {
    private static final String TAG = null;
    /**
     * Supplied by the caller and used only to parse successful, non-empty bodies, so the record's
     * contents depend entirely on it.
     */
    private ResolverFactory resolverFactory;

    public HttpRequestInterceptor(ResolverFactory resolverFactory) {
        super(XorStringDecoder.decodeXor(new byte[]{}, 50));
        this.resolverFactory = resolverFactory;
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {
        HttpRequest httpRequest = chain.context().getRequest();
        Config config = chain.context().getConfig();
        SSLSocketFactory sslSocketFactory = chain.context().getSslSocketFactory();
        HostnameVerifier hostnameVerifier = chain.context().getHostnameVerifier();
        HttpClient client = new HttpClient(httpRequest, config, sslSocketFactory, hostnameVerifier);
        // Without flag 4, a limited request skips the HTTP call: it defers to the chain when a
        // cached result exists, and otherwise fails with -45.
        if (httpRequest.isLimited()) {
            if (!httpRequest.hasFlag(4)) {
                if (chain.cachedResult() != null) {
                    String logInfo;
                    if (HttpDnsLogger.internalLogEnabled) {
                        logInfo = StringDecoder.decrypt2(new byte[]{}, 7) + chain.cachedResult().describe()
                                + StringDecoder.decrypt2(new byte[]{}, 50);
                        HttpDnsLogger.warn(StringDecoder.decrypt2(new byte[]{}, 128), logInfo);
                    }
                    return chain.proceed();
                } else {
                    String msg = XorStringDecoder.decodeXor(new byte[]{}, 158);
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 15), msg);
                    }
                    return new Response2.Builder(chain, this).code(-45)
                            .message(msg).build();
                }
            } else {
                httpRequest.consumeFlag(4);
            }
        }
        Response2 response = null;
        String verboseInfo = "";
        // A forbidding config short-circuits to code -2 with no network call, but it still falls
        // through to the cached-result check below.
        if (config.isForbiden()) {
            verboseInfo = StringDecoder.decrypt2(new byte[]{}, 216);
            response = new Response2.Builder(chain, this)
                    .code(-2).message(verboseInfo).build();
        } else {
            try {
                HttpResponse httpResponse = client.execute();
                // An unchanged reply carries no new record; it is reported as code 1 with the HTTP
                // status and the response detail.
                if (httpResponse.isUnchanged()) {
                    verboseInfo = XorStringDecoder.decodeXor(new byte[]{}, 138) + httpResponse.detail;
                    response = new Response2.Builder(chain, this).code(1)
                            .httpCode(httpResponse.code).message(verboseInfo).build();
                } else if (httpResponse.isSuccessful() && !TextUtils.isEmpty(httpResponse.body)) {
                    response = new Response2.Builder(chain, this).httpCode(httpResponse.code)
                            .parse(httpResponse.body, resolverFactory).buildParsed();
                    // The parsed response is updated in place and committed rather than rebuilt,
                    // so the record from the parse is kept in both outcomes.
                    if (DnsUtils.isAllowed(response.getRecord(), chain.context().getConfig().getErrorIpsOrRegexs())) {
                        verboseInfo = StringDecoder.decrypt2(new byte[]{}, 224)
                                + httpResponse.body;
                        if (HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 116), verboseInfo);
                        }
                        response.success(true).flag(4)
                                .code(0).httpCode(httpResponse.code).message(verboseInfo).commit();
                        return response;
                    } else {
                        verboseInfo = StringDecoder.decrypt2(new byte[]{}, 74)
                                + httpResponse.body;
                        // A rejected record is not returned here; like the other failures, it
                        // falls through to the logging and the cached-result check.
                        response.code(3).httpCode(httpResponse.code).message(verboseInfo).commit();
                    }
                } else {
                    int code = httpResponse.code;
                    verboseInfo = StringDecoder.decrypt2(new byte[]{}, 54) + code +
                            StringDecoder.decrypt2(new byte[]{}, 141)
                            + httpResponse.body;
                    response = new Response2.Builder(chain, this).code(4)
                            .httpCode(code).message(verboseInfo).build();
                }
            } catch (HttpException httpException) {
                verboseInfo = StringDecoder.decrypt2(new byte[]{}, 97) + httpException;
                response = new Response2.Builder(chain, this)
                        .code(2).httpCode(-1).message(verboseInfo).build();
            }
        }
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 182), verboseInfo);
        }

        // When a cached result exists, any failure response built above is discarded in favour of
        // the next interceptor's result.
        if (chain.cachedResult() != null) {
            String logInfo;
            if (HttpDnsLogger.internalLogEnabled) {
                logInfo = StringDecoder.decrypt2(new byte[]{}, 150) + chain.cachedResult().describe() +
                        XorStringDecoder.decodeXor(new byte[]{}, 133);
                HttpDnsLogger.warn(StringDecoder.decrypt2(new byte[]{}, 146), logInfo);
            }
            return chain.proceed();
        }
        return response;
    }
}
