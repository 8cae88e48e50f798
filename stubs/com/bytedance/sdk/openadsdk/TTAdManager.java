/* Stand-in for the Pangle ad SDK's ad manager: only its version. */
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public static final String VERSION = "0.0.0-standin";

    public String getSDKVersion() {
        return VERSION;
    }
}
