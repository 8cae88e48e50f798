/*
 * Builds, on each doRequest, an ordered list of resolution stages and runs it through a
 * RealInterceptorChain that starts at index 0 with this call as its context. The list is picked
 * first by the request's strict-mode flag, then by its dns-only flag, then, only outside strict
 * mode, by its fallback flag, and finally by the config's strategy value 0, 1 or 2. Strict mode
 * swaps CacheCheckStage for CacheInterceptor and also writes a retry limit onto the request. Any
 * stage that queries over HTTP gets a fresh parser from createTransport, chosen by the config's
 * provider value.
 */
package com.vivo.httpdns.call;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.chain.InterceptorListener;
import com.vivo.httpdns.chain.RealInterceptorChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.HttpClient;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.interceptor.CacheInterceptor;
import com.vivo.httpdns.f.resolve.CacheCheckStage;
import com.vivo.httpdns.f.resolve.DnsResolveInterceptor;
import com.vivo.httpdns.f.resolve.FallbackInterceptor;
import com.vivo.httpdns.f.resolve.GuaranteedIpStage;
import com.vivo.httpdns.f.resolve.HttpRequestInterceptor;
import com.vivo.httpdns.f.resolve.RetryInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.parser.DefaultTransport;
import com.vivo.httpdns.parser.HostMapParser;
import com.vivo.httpdns.parser.JsonArrayParser;
import com.vivo.httpdns.parser.ResolverFactory;
import com.vivo.httpdns.parser.TextIpParser;
import com.vivo.httpdns.parser.TypedIpParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class InterceptorHttpCall extends AbstractHttpCall<Response2> {
    private static final String TAG = null;

    public InterceptorHttpCall(HttpClient client, HttpRequest request, Config config, SSLSocketFactory socketFactory, HostnameVerifier hostnameVerifier, InterceptorListener<Response2> listener) {
        super(client, request, config, socketFactory, hostnameVerifier, listener);
    }

    /**
     * Maps provider values 1 to 4 to their parsers, and any other value, such as 0 or a negative
     * number, falls through to DefaultTransport. A new instance is made on each call, so two HTTP
     * stages never share a parser.
     */
    private ResolverFactory createTransport() {
        switch(this.config.getProvider()) {
            case 1:
                return new TypedIpParser();
            case 2:
                return new JsonArrayParser();
            case 3:
                return new TextIpParser();
            case 4:
                return new HostMapParser();
            default:
                return new DefaultTransport();
        }
    }

    @Override
    public Response2 doRequest() throws IOException {
        // Built fresh on every doRequest, so repeated calls never reuse stages, and in every
        // branch RetryInterceptor is added first.
        List<Interceptor<Response2>> interceptorList = new ArrayList<>();
        // Outside strict mode, dns-only wins over the fallback flag, which wins over strategy. For
        // example, a request with both dns-only and fallback set gets only the three-stage
        // dns-only list.
        if (!this.request.isStrictMode()) {
            if (this.request.isDnsOnly()) {
                if(HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 119), StringDecoder.decode(new byte[]{}, 41));
                }

                interceptorList.add(new RetryInterceptor());
                interceptorList.add(new CacheCheckStage());
                interceptorList.add(new DnsResolveInterceptor());
            } else if (this.request.isFallbackEnabled()) {
                if(HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 28), XorStringDecoder.decodeXor(new byte[]{}, 100));
                }

                interceptorList.add(new RetryInterceptor());
                interceptorList.add(new CacheCheckStage());
                interceptorList.add(new FallbackInterceptor());
                interceptorList.add(new HttpRequestInterceptor(createTransport()));
            } else if (this.config.getStrategy() == 0) {
                if(HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 208));
                }

                interceptorList.add(new RetryInterceptor());
                interceptorList.add(new CacheCheckStage());
                interceptorList.add(new DnsResolveInterceptor());
                interceptorList.add(new GuaranteedIpStage());
            } else if (this.config.getStrategy() == 1) {
                if(HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 64));
                }

                interceptorList.add(new RetryInterceptor());
                interceptorList.add(new CacheCheckStage());
                interceptorList.add(new DnsResolveInterceptor());
                interceptorList.add(new FallbackInterceptor());
                interceptorList.add(new HttpRequestInterceptor(createTransport()));
                interceptorList.add(new GuaranteedIpStage());
            } else if (this.config.getStrategy() == 2) {
                if(HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 186));
                }

                interceptorList.add(new RetryInterceptor());
                interceptorList.add(new CacheCheckStage());
                interceptorList.add(new FallbackInterceptor());
                interceptorList.add(new HttpRequestInterceptor(createTransport()));
                interceptorList.add(new DnsResolveInterceptor());
                interceptorList.add(new GuaranteedIpStage());
            }
        } else if (this.request.isDnsOnly()) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 147), XorStringDecoder.decodeXor(new byte[]{}, 251));
            }

            // Written onto the request object itself, so the limit stays there after this call.
            // Strict dns-only and strategy 0 use 2 while strategies 1 and 2 use 6, and non-strict
            // branches never set it, leaving whatever limit the request already had.
            this.request.setRetryLimit(2);
            interceptorList.add(new RetryInterceptor());
            interceptorList.add(new CacheInterceptor());
            interceptorList.add(new DnsResolveInterceptor());
        } else if (this.config.getStrategy() == 0) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 180), XorStringDecoder.decodeXor(new byte[]{}, 254));
            }

            this.request.setRetryLimit(2);
            interceptorList.add(new RetryInterceptor());
            interceptorList.add(new CacheInterceptor());
            interceptorList.add(new DnsResolveInterceptor());
            interceptorList.add(new GuaranteedIpStage());
        } else if (this.config.getStrategy() == 1) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 124), XorStringDecoder.decodeXor(new byte[]{}, 254));
            }

            this.request.setRetryLimit(6);
            interceptorList.add(new RetryInterceptor());
            interceptorList.add(new CacheInterceptor());
            interceptorList.add(new DnsResolveInterceptor());
            interceptorList.add(new FallbackInterceptor());
            interceptorList.add(new HttpRequestInterceptor(createTransport()));
            interceptorList.add(new GuaranteedIpStage());
        } else if (this.config.getStrategy() == 2) {
            if(HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 177));
            }

            this.request.setRetryLimit(6);
            interceptorList.add(new RetryInterceptor());
            interceptorList.add(new CacheInterceptor());
            interceptorList.add(new FallbackInterceptor());
            interceptorList.add(new HttpRequestInterceptor(createTransport()));
            interceptorList.add(new DnsResolveInterceptor());
            interceptorList.add(new GuaranteedIpStage());
        }

        // The chain receives this call as its context, which is how stages reach the request,
        // config, TLS settings and listener through the getters.
        return new RealInterceptorChain<>(interceptorList, 0, this).proceed();
    }
}
