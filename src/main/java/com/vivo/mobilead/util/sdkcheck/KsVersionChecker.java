/*
 * Returns whether the version from KsAdSDK.getSDKVersion equals one fixed string decoded with key
 * 249.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.kwad.sdk.api.KsAdSDK;

import app.crypto.XorStringDecoder;

public class KsVersionChecker {

    public static boolean checkVersion() {
        String sdkVersion = KsAdSDK.getSDKVersion();
        return XorStringDecoder.decodeXor(new byte[]{}, 249).equals(sdkVersion);
    }

}
