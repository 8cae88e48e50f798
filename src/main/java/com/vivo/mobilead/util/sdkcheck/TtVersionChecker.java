/*
 * Returns whether the version from TTAdSdk's ad manager equals one fixed string produced by
 * StringDecoder.decrypt2.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.crypto.StringDecoder;

public class TtVersionChecker {

    public static boolean checkVersion() {
        String sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        return StringDecoder.decrypt2(new byte[]{}, 177).equals(sdkVersion);
    }
}
