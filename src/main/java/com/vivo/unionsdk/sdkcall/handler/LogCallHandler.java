/*
 * Handles SdkCalls whose name matched no specific handler by logging an error that includes the
 * call name.
 */
package com.vivo.unionsdk.sdkcall.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.XorStringDecoder;

public class LogCallHandler implements CallHandler {
    @Override
    public void handle(ISdkClient client, SdkCall sdkCall) {
        // The call's callback is never invoked here, so a caller waiting on onSdkResult receives
        // no result.
        LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 114), XorStringDecoder.decodeXor(new byte[]{}, 20) + sdkCall.getCall());
    }
}
