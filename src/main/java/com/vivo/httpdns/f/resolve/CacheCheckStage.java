/*
 * Answers a DNS lookup from the cache when the cached record is usable, not expired under the
 * current config, and shares a status bit with the request's flag mask. Otherwise it decides
 * whether to go on down the interceptor chain. The request, cache and config all come from the
 * chain context. If the chain holds no last error, resolution stops here with code -13. If it
 * does, later stages run, and the record they return is stored under the same cache key only when
 * it is present, valid and not a fallback.
 */
package com.vivo.httpdns.f.resolve;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.cache2.DnsCache;
import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;

import java.io.IOException;
import java.util.Arrays;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 功能描述：检查新请求的缓存是否可用，如果不可用则继续
 */
public class CacheCheckStage extends BaseInterceptor<Response2> {

    private static final String TAG = null;

    public CacheCheckStage() {
        super(XorStringDecoder.decodeXor(new byte[]{}, 141));
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {

        // 首先在缓存中查询，能查到缓存，并且缓存不过期，缓存的sp状态是ok的话，就直接返回了
        HttpRequest call = chain.context().call();
        DnsCache cache = chain.context().cache();
        DnsRecord cacheDnsRecord = cache.getEntry(call.cacheKey());

        Config config = chain.context().config();
        String message;
        // Only presence and validity are checked here, so that expiry and status mismatch each get
        // their own code below.
        boolean isSuccess = cacheDnsRecord != null && !cacheDnsRecord.isInvalid();

        if (isSuccess) {
            if (!cacheDnsRecord.isCacheExpired(config)) {
                // Status is a bit set and the hit needs at least one bit in common with the mask.
                // For example, status 0b0110 with mask 0b0010 gives 2 and is served, while mask
                // 0b1000 gives 0 and falls through.
                if ((cacheDnsRecord.getStatus() & call.flagMask()) != 0) {

                    message = XorStringDecoder.decodeXor(new byte[]{}, 110) + call.hostName() + XorStringDecoder.decodeXor(new byte[]{}, 186) + Arrays.toString(cacheDnsRecord.getIps());
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 233), message);
                    }
                    // Code 10 with fromCache true marks a cache hit, and the cached status is
                    // passed on unchanged.
                    return new Response2.Builder(chain, this)
                            .code(10)
                            .fromCache(true)
                            .record(cacheDnsRecord)
                            .status(cacheDnsRecord.getStatus())
                            .message(message)
                            .build();
                }

                // The record is fresh but its status shares no bit with the request mask (code
                // -14).
                message = XorStringDecoder.decodeXor(new byte[]{}, 82);
                new Response2.Builder(chain, this)
                        .record(cacheDnsRecord)
                        .code(-14)
                        .fromCache(false)
                        .message(message)
                        .build();
            } else {
                // The record exists but is expired for the current config (code -11).
                message = XorStringDecoder.decodeXor(new byte[]{}, 254);
                new Response2.Builder(chain, this)
                        .record(cacheDnsRecord)
                        .code(-11)
                        .fromCache(false)
                        .message(message)
                        .build();
            }

        } else {
            // There is no entry under the key, or the entry is invalid (code -12).
            message = StringDecoder.decrypt2(new byte[]{}, 181);
            new Response2.Builder(chain, this)
                    .record(cacheDnsRecord)
                    .code(-12)
                    .message(message)
                    .build();
        }
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 191), message);
        }

        // With no last error on the chain there is nothing for later stages to recover from, so
        // the call ends with code -13.
        if (chain.lastError() == null) {
            String errMsg = StringDecoder.decrypt2(new byte[]{}, 227);
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 143), errMsg);
            }
            return new Response2.Builder(chain, this)
                    .code(-13)
                    .message(errMsg)
                    .build();
        }

        // 继续执行后续拦截器，结果有效时写入缓存
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.warn(XorStringDecoder.decodeXor(new byte[]{}, 247), StringDecoder.decrypt2(new byte[]{}, 50) + chain.lastError().message() + StringDecoder.decrypt2(new byte[]{}, 206));
        }

        Response2 intermediateResponse = chain.proceed();
        DnsRecord newDnsRecord = intermediateResponse.record();
        // Fallback records go back to the caller but are not cached, so the next lookup tries
        // again instead of hitting them.
        isSuccess = newDnsRecord != null && !newDnsRecord.isInvalid() && !newDnsRecord.isFallback();
        if (isSuccess) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 88), XorStringDecoder.decodeXor(new byte[]{}, 168) + Arrays.toString(newDnsRecord.getIps()));
            }
            // The record is written under the same key read at the start, so a later call with
            // this key can be served from the check above.
            cache.putEntry(call.cacheKey(), newDnsRecord);
        }
        return intermediateResponse;
    }
}
