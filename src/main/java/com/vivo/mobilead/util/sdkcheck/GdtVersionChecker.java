/*
 * Returns whether the version reported by SDKStatus.getSDKVersion equals one fixed string decoded
 * with key 95.
 */
package com.vivo.mobilead.util.sdkcheck;

import com.qq.e.comm.managers.status.SDKStatus;

import app.crypto.XorStringDecoder;

public class GdtVersionChecker {

    public static boolean checkVersion() {
        String sdkVersion = SDKStatus.getSDKVersion();
        return XorStringDecoder.decodeXor(new byte[]{}, 95).equals(sdkVersion);
    }

}
