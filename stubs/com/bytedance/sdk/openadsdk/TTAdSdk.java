/* Stand-in for the Pangle ad SDK: only its ad manager's version, which the ad SDK checks. */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
