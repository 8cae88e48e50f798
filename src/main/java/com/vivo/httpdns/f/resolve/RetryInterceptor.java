/*
 * Repeats the downstream chain for the same request until it yields a usable record or the request
 * allows no more retries. The first attempt always runs. Each further attempt is preceded by
 * retry() on the request, so whatever state it changes applies to the next proceed call. The final
 * response is returned whether or not it is usable, and the request must be a DnsHttpRequest for
 * the cast to succeed.
 */
package com.vivo.httpdns.f.resolve;

import java.io.IOException;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.http.DnsHttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLogger;

import app.crypto.StringDecoder;

public class RetryInterceptor extends BaseInterceptor<Response2> {
    private static final String TAG = null;

    public RetryInterceptor() {
        super(StringDecoder.decrypt2(new byte[]{}, 99));
    }

    private boolean isUsable(Response2 response) {
        if (response == null) return false;
        DnsRecord dnsRecord = response.getRecord();
        if (dnsRecord == null) return false;
        return !dnsRecord.isInvalid();
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {
        DnsHttpRequest dnsHttpRequest = (DnsHttpRequest) chain.context().getRequest();
        String log;
        if (HttpDnsLogger.internalLogEnabled) {
            log = StringDecoder.decrypt2(new byte[]{}, 100) + dnsHttpRequest.getHost();
            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 46), log);
        }
        Response2 response = chain.proceed();
        // Example: if canRetry returns true twice and then false, and every attempt yields an
        // invalid record, the chain runs three times and the third response is returned.
        while (!isUsable(response) && dnsHttpRequest.canRetry()) {
            dnsHttpRequest.retry();
            if (HttpDnsLogger.internalLogEnabled) {
                log = StringDecoder.decrypt2(new byte[]{}, 94) + dnsHttpRequest.getHost();
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 191), log);
            }
            response = chain.proceed();
        }
        return response;
    }

}
