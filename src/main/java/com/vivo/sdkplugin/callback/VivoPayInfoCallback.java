/*
 * Single-method callback that hands over a VivoPayInfo once one is available.
 */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

public interface VivoPayInfoCallback {
    void onPayInfo(VivoPayInfo payInfo);
}
