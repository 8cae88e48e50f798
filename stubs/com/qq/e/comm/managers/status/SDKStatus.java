// Stand-in for the GDT ad SDK (com.qq.e): the SDK's version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getSDKVersion() {
        return "0";
    }
}
