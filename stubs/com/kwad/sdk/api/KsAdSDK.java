/* Stand-in for the Kuaishou ad SDK: only its version, which the ad SDK checks. */
package com.kwad.sdk.api;

public class KsAdSDK {
    public static final String VERSION = "0.0.0-standin";

    public static String getSDKVersion() {
        return VERSION;
    }
}
