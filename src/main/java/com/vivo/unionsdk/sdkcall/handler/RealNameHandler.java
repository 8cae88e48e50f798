/*
 * Serves a real-name SdkCall by asking the client for real-name info and converting either outcome
 * into a string map passed to the call's SdkCallback.
 */
package com.vivo.unionsdk.sdkcall.handler;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class RealNameHandler implements CallHandler {
    @Override
    public void handle(ISdkClient client, final SdkCall sdkCall) {
        // Precondition: the call's context must be an Activity, or the cast throws
        // ClassCastException before the client is asked.
        client.getRealNameInfo((Activity) sdkCall.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealNameScope, int age) {
                Map<String, String> result = new HashMap<>();
                // Values are written with String.valueOf, so booleans arrive as "true" or "false"
                // and age as decimal text, which string parsers on the receiving side can read
                // back; for example age 16 becomes "16".
                result.put(StringDecoder.decrypt2(new byte[]{}, 10), String.valueOf(true));
                result.put(XorStringDecoder.decodeXor(new byte[]{}, 156), String.valueOf(isRealNameScope));
                result.put(StringDecoder.decrypt2(new byte[]{}, 144), String.valueOf(age));
                sdkCall.getCallback().onSdkResult(result);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                Map<String, String> result = new HashMap<>();
                // The failure map carries a single entry and no scope or age, so a reader must not
                // expect those keys here.
                result.put(StringDecoder.decrypt2(new byte[]{}, 36), String.valueOf(true));
                sdkCall.getCallback().onSdkResult(result);
            }
        });
    }
}
