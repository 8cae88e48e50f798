/*
 * Walks the request through its list of targets until one yields a usable record. Downstream
 * interceptors run once for the current target. While the response is unusable and
 * moveToNextTarget reports another target, the request advances and the downstream chain runs
 * again. The last response is returned even when no target produced a usable one. The request must
 * be a DnsHttpRequest, or the cast fails.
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
import app.crypto.XorStringDecoder;

public class FallbackInterceptor extends BaseInterceptor<Response2>{
    private static final String TAG = null;

    public FallbackInterceptor() {
        super(StringDecoder.decrypt2(new byte[]{}, 24));
    }

    /**
     * A response is usable only if it is non-null and carries a non-null record that does not
     * report itself invalid.
     */
    private boolean isUsable(Response2 response) {
        if (response == null) return false;
        DnsRecord dnsRecord = response.getRecord();
        if (dnsRecord == null) return false;
        return !dnsRecord.isInvalid();
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {
        DnsHttpRequest dnsHttpRequest = (DnsHttpRequest) chain.context().getRequest();
        if (HttpDnsLogger.internalLogEnabled) {
            String log = XorStringDecoder.decodeXor(new byte[]{}, 25) + dnsHttpRequest.getTarget();
            HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 61), log);
        }
        Response2 response = chain.proceed();
        while (!isUsable(response) && dnsHttpRequest.moveToNextTarget()) {
            if (HttpDnsLogger.internalLogEnabled) {
                String log = StringDecoder.decrypt2(new byte[]{}, 96) + dnsHttpRequest.getTarget();
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 172), log);
            }
            response = chain.proceed();
        }
        return response;
    }

}
