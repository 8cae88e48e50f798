/*
 * Asks the SDK for real-name information through a named SdkCall bound to the activity and turns
 * the string map it returns into VivoRealNameInfoCallback calls.
 */
package com.vivo.unionsdk.client.launcher;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class RealNameQuery {

    public static void query(Activity activity, final VivoRealNameInfoCallback callback) {
        SdkCallback resultCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> result) {
                // stringToBoolean with default false means a missing or unparsable success flag is
                // treated as failure.
                if (Helpers.stringToBoolean(result.get(XorStringDecoder.decodeXor(new byte[]{}, 124)), false)) {
                    boolean isRealNameScope = Helpers.stringToBoolean(result.get(XorStringDecoder.decodeXor(new byte[]{}, 212)), false);
                    // A missing or unparsable age reaches the caller as 0, indistinguishable from
                    // a reported age of 0.
                    int age = Helpers.stringToInt(result.get(StringDecoder.decrypt2(new byte[]{}, 58)), 0);
                    callback.onGetRealNameInfoSucc(isRealNameScope, age);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        };
        SdkCall.newCall(XorStringDecoder.decodeXor(new byte[]{}, 115)).withContext(activity).setCallback(resultCallback).call();
    }
}
