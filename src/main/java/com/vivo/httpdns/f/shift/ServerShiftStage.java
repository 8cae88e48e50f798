/*
 * Sends the request through the rest of the chain and sends it again while the resulting config
 * asks for a server shift and the call still has retries left. Any failure of a proceed is logged
 * and swallowed. The returned config is therefore the one from the last proceed that returned, or
 * the context's config if none did.
 */
package com.vivo.httpdns.f.shift;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.http.HttpCall;
import com.vivo.httpdns.http.HttpRequest;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 功能描述：向服务发请求，需要切换服务器时进行机器切换并重试
 */
public class ServerShiftStage extends BaseInterceptor<Config> {

    private static final String TAG = null;

    public ServerShiftStage() {
        super(XorStringDecoder.decodeXor(new byte[]{}, 82));
    }

    @Override
    public Config intercept(Interceptor.Chain<Config> chain) {
        Config config = chain.context().config();
        // The cast requires the context call to be an HttpCall, and throws ClassCastException
        // otherwise.
        HttpRequest call = (HttpCall) chain.context().call();
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 141), StringDecoder.decrypt2(new byte[]{}, 98) + call.url());
        }
        try {
            // An IOException on this first attempt leaves the context config in place, and the
            // loop below still checks it.
            config = chain.proceed();
        } catch (IOException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(StringDecoder.decrypt2(new byte[]{}, 191), XorStringDecoder.decodeXor(new byte[]{}, 134) + call.describe(), e);
            }
        }
        // The loop keeps no count of its own, so it ends only when shouldShiftServer or
        // hasRetriesLeft turns false.
        while (true) {
            if (!config.shouldShiftServer()) {
                break;
            }
            if (call.hasRetriesLeft()) {
                try {
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 175), XorStringDecoder.decodeXor(new byte[]{}, 206) + call.url());
                    }
                    config = chain.proceed();
                } catch (Exception e) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 182), XorStringDecoder.decodeXor(new byte[]{}, 183) + call.describe(), e);
                    }
                }
            } else {
                break;
            }
        }
        return config;
    }
}
