/*
 * Resolves a host through the interceptor chain, using the local DNS cache as a gate. A missing or
 * expired cache entry only produces a fallback error response. A live entry copies its hit count
 * onto the request and requires network permission. The next interceptor is then called up to
 * twice. A usable answer has its addresses filtered by the request's IP type, is written to the
 * cache if it did not come from there, and is returned; otherwise a response with a negative code
 * is built.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.cache2.DnsCache;
import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.util.Arrays;

import app.crypto.StringDecoder;
import guard.runtime.strings.codec.impl.StringDecryptor;

public class CacheInterceptor extends BaseInterceptor<Response2> {

    private static final String TAG = null;

    /**
     * Maximum number of chain.proceed() attempts in intercept; each attempt that returns a null or
     * empty record uses up one.
     */
    private final int retryLimit = 2;

    public CacheInterceptor() {
        super(StringDecoder.decode(new byte[]{}, 201));
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {
        Response2 response;

        //1. 解析缓存
        DnsRequest request = chain.getContext().getRequest();
        DnsCache dnsCache = chain.getContext().getCache();
        DnsRecord dnsRecord = dnsCache.get(request.getHost());
        Config config = chain.getContext().getConfig();

        // 缓存缺失或过期时只记下错误结果，仍继续发起请求
        if (dnsRecord == null || dnsRecord.isEmpty()) {
            String errMsg = StringDecryptor.decrypt(new byte[]{}, 83);
            if (HttpDnsLogger.enabled) {
                HttpDnsLogger.info(StringDecryptor.decrypt(new byte[]{}, 32), errMsg);
            }
            // Not returned here: the -42 response (like -41 below) is kept only as a fallback and
            // is replaced by any later proceed() result.
            response = new Response2.Builder(chain, this).code(-42).message(errMsg).build();
        } else if (dnsRecord.isExpired(config)) {
            String errMsg = StringDecoder.decode(new byte[]{}, 107);
            if (HttpDnsLogger.enabled) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 253), errMsg);
            }
            response = new Response2.Builder(chain, this).code(-41).message(errMsg).build();
        } else {
            int cacheHit = dnsRecord.getCacheHit();
            // The cached hit count is put on the request before any proceed() call.
            request.setCacheHit(cacheHit);

            if (HttpDnsLogger.enabled) {
                String errMsg = StringDecoder.decode(new byte[]{}, 78) + cacheHit + StringDecryptor.decrypt(new byte[]{}, 207) + request.getCacheHit();
                HttpDnsLogger.debug(StringDecryptor.decrypt(new byte[]{}, 231), errMsg);
            }

            //2. 检测网络
            if (!request.isNetworkAllowed()) {
                String errMsg = StringDecryptor.decrypt(new byte[]{}, 238);
                if (HttpDnsLogger.enabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 101), errMsg);
                }
                // A live cache entry without network permission ends here with -5. Missing or
                // expired entries fall through instead, skip the loop and reach the final check.
                return new Response2.Builder(chain, this).code(-5).message(errMsg).build();
            }
            // Cleared so that a live entry leaves no fallback; if the loop yields nothing, the
            // final check turns this into -7.
            response = null;
        }

        //3. 检测host id
        if (chain.getHost() == null) {
            String errMsg = StringDecryptor.decrypt(new byte[]{}, 137);
            if (HttpDnsLogger.enabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 157), errMsg);
            }
            return new Response2.Builder(chain, this).code(-43).message(errMsg).build();
        }

        if (HttpDnsLogger.enabled) {
            String errMsg = StringDecoder.decode(new byte[]{}, 188) + chain.getHost().getId() + StringDecoder.decode(new byte[]{}, 98);
            HttpDnsLogger.debug(StringDecoder.decode(new byte[]{}, 254), errMsg);
        }

        //4. 调用下一个链方法，尝试发起http请求(最多两次)
        int Num = 0;
        int retryCacheHit = 0;
        // Example: if both attempts return empty records, Num reaches 2 and control falls to the
        // final check. If the network is disallowed, the loop is skipped entirely.
        while(request.isNetworkAllowed() && Num < retryLimit) {
            Num++;

            //调用下一个拦截器
            response = chain.proceed();
            DnsRecord record = response.getRecord();


            if (record == null || record.isEmpty()) {
                continue;
            }

            String[] ipv4 = record.getIps();

            //过滤出用户拿到并且本地可用的ip地址。
            String[] filterd = DnsUtils.filterAvailable(ipv4, request.getIpType());

            //沿用缓存记录的命中值
            record.setCacheHit(dnsRecord != null ? dnsRecord.getCacheHit() : retryCacheHit);

            if (filterd != null && filterd.length > 0) {
                //记录被过滤掉的ip
                record.setExcludedIps(DnsUtils.difference(ipv4, filterd));
                if (!record.isFromCache()) {
                    //更新本地的缓存
                    if (HttpDnsLogger.enabled) {
                        String errMsg = StringDecryptor.decrypt(new byte[]{}, 28) + Arrays.toString(record.getIps());
                        HttpDnsLogger.debug(StringDecryptor.decrypt(new byte[]{}, 246), errMsg);
                    }

                    // Only records fetched fresh are stored; records already marked as from cache
                    // are not stored again.
                    dnsCache.put(request.getHost(), record);
                }
                // The caller sees only addresses that passed filtering; the removed ones were
                // recorded as excluded IPs above.
                record.setIps(filterd);
                return response;
            }else {
                if (!record.isFromCache()) {
                    if (HttpDnsLogger.enabled) {
                        String errMsg = StringDecoder.decode(new byte[]{}, 118) + Arrays.toString(record.getIps());
                        HttpDnsLogger.debug(StringDecryptor.decrypt(new byte[]{}, 211), errMsg);
                    }
                    // Even when no address is usable locally, a fresh record is still cached, and
                    // -6 is returned without another attempt.
                    dnsCache.put(request.getHost(), record);
                }

                String errMsg = StringDecryptor.decrypt(new byte[]{}, 252);
                if (HttpDnsLogger.enabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 63), errMsg);
                }
                return new Response2.Builder(chain, this).code(-6).message(errMsg).build();
            }
        }

        // The -42 or -41 fallback survives only if it carries a non-empty record; otherwise -7 is
        // returned.
        if (response == null || response.getRecord() == null || response.getRecord().isEmpty()) {
            String errMsg = StringDecoder.decode(new byte[]{}, 254);
            if (HttpDnsLogger.enabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 7), errMsg);
            }
            response = new Response2.Builder(chain, this).code(-7).message(errMsg).build();
        }

        return response;
    }
}
