/*
 * Forwards a bridge index and string to a native method, and a string to AnalyticsManager's
 * trimEventName, each gated by a value read from the shared SdkBridge's user config and compared
 * with a decoded constant.
 */
package com.vivo.unionsdk.bridge;

import app.bootstrap2.SdkBridge;
import app.analytics.tracking.AnalyticsManager;
import app.crypto.XorStringDecoder;

public class NativeBridge {

    /**
     * Declared only; the body comes from a loaded native library.
     */
    public static native void kpblVw(int bridgeIndex, String obj);

    public static void callNativeSafely(int bridgeIndex, String str) {
        try {
            // The native call runs only when the bridge is ready and the config is either null or
            // holds a value different from the decoded constant.
            if (!(SdkBridge.getSharedInstance().getUserConfig() != null &&
                    (SdkBridge.getSharedInstance().getUserConfig().getStringValue(XorStringDecoder.decode(new byte[]{}, 166), "")).equals(XorStringDecoder.decode(new byte[]{}, 26)))
                    && SdkBridge.getSharedInstance().isReady()) {
                kpblVw(bridgeIndex, str);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public static void trimEventIfNeeded(int bridgeIndex, String str) {
        // Trimming happens when the config is null or its value differs from the decoded constant.
        if (SdkBridge.getSharedInstance().getUserConfig() == null ||
                !(SdkBridge.getSharedInstance().getUserConfig()
                        .getStringValue(XorStringDecoder.decode(new byte[]{}, 78), "")
                        .equals(XorStringDecoder.decode(new byte[]{}, 177)))) {
            AnalyticsManager.getInstance().trimEventName(str);
        }
    }
}
