/*
 * Chooses a CallHandler for an SdkCall by comparing its call name with a single fixed name.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.open.template.SdkCall;

import app.crypto.XorStringDecoder;

public class CallHandlerFactory {

    public static CallHandler create(SdkCall sdkCall) {
        if (sdkCall.getCall().equals(XorStringDecoder.decodeXor(new byte[]{}, 10))) {
            return new RealNameHandler();
        }
        // Unknown calls are only logged.
        return new LogCallHandler();
    }

}
