/*
 * Answers a lookup from a configured list of guaranteed IPs for the host, keeping only those the
 * config's error IPs or patterns allow. If resolution is forbidden (-2) or guarantee is disabled
 * (-33), the error response is returned at once without calling later stages. If guarantee is
 * enabled but no usable IP remains, the stage builds -31 (nothing left after split and filter) or
 * -32 (no list configured). It then proceeds down the chain only when the chain already holds a
 * last error, and otherwise returns that error response.
 */
package com.vivo.httpdns.f.resolve;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 功能描述：ip担保拦截器
 */
public class GuaranteedIpStage extends BaseInterceptor<Response2> {

    private static final String TAG = null;

    public GuaranteedIpStage() {
        super(StringDecoder.decrypt2(new byte[]{}, 249));
    }

    @Override
    public Response2 intercept(Interceptor.Chain<Response2> chain) throws IOException {
        Config config = chain.context().config();
        HttpRequest call = chain.context().call();
        String hostName = call.hostName();
        Response2 intermediateResponse;
        // The forbidden check comes first, so a forbidden config returns -2 even when guaranteed
        // IPs are configured.
        if (config.isForbiden()) {
            intermediateResponse = new Response2.Builder(chain, this)
                .code(-2)
                .message(XorStringDecoder.decodeXor(new byte[]{}, 62))
                .build();

        } else if (!config.isIpGuaranteedEnable()) {
            String message = XorStringDecoder.decodeXor(new byte[]{}, 240);
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 195), message);
            }
            intermediateResponse = new Response2.Builder(chain, this)
                .code(-33)
                .message(message)
                .build();
        } else {
            String guaranteedIps = config.getGuaranteedIps(hostName);
            String message;

            // TextUtils.isEmpty treats both null and "" as having no configured list, which leads
            // to -32.
            if (!TextUtils.isEmpty(guaranteedIps)) {
                String[] ipArr = guaranteedIps.split(XorStringDecoder.decodeXor(new byte[]{-26}, 202));
                // A string made only of separator characters splits into zero elements, so this
                // check can fail even though the list was non-empty.
                if (ipArr.length > 0) {
                    List<String> curValidAddressList = new ArrayList<>();
                    // 如果此ip不在banlist中，则加入待返回的ip列表中
                    for (String ip : ipArr) {
                        // Each IP is kept or dropped on its own and order is preserved. For
                        // example, with three configured IPs of which one matches an error entry,
                        // the record gets the other two.
                        if (DnsUtils.isAllowed(ip, config.getErrorIpsOrRegexs())) {
                            curValidAddressList.add(ip);
                        }
                    }
                    if (curValidAddressList.size() > 0) {
                        DnsRecord newDnsRecord = DnsRecord.create(hostName, curValidAddressList.toArray(new String[curValidAddressList.size()]));
                        message = XorStringDecoder.decodeXor(new byte[]{}, 183) + hostName + XorStringDecoder.decodeXor(new byte[]{}, 238) + curValidAddressList;
                        if (HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 48), message);
                        }

                        // Code 30, status 8 and fromCache true mark a guaranteed answer, and
                        // returning here skips the error logging and chain step below.
                        return new Response2.Builder(chain, this)
                            .fromCache(true)
                            .code(30)
                            .record(newDnsRecord)
                            .status(8)
                            .message(message)
                            .build();
                    }
                }
                // Reached when the split yields nothing or every IP was filtered out.
                message = XorStringDecoder.decodeXor(new byte[]{}, 61);
                intermediateResponse = new Response2.Builder(chain, this)
                    .code(-31)
                    .message(message)
                    .build();

            } else {
                message = StringDecoder.decrypt2(new byte[]{}, 170);
                intermediateResponse = new Response2.Builder(chain, this)
                    .code(-32)
                    .message(message)
                    .build();
            }

            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 216), message);
            }

            // The proceeded response replaces the -31 or -32 one, so the caller sees the later
            // stages' result instead.
            if (chain.lastError() != null) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.warn(StringDecoder.decrypt2(new byte[]{}, 32), StringDecoder.decrypt2(new byte[]{}, 183) + chain.lastError().message() + StringDecoder.decrypt2(new byte[]{}, 72));
                }
                intermediateResponse = chain.proceed();
            }
        }
        return intermediateResponse;
    }
}
