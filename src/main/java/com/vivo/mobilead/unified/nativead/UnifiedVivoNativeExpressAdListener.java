/*
 * Hears a native express ad's show, click and close, each with its view.
 */
package com.vivo.mobilead.unified.nativead;

public interface UnifiedVivoNativeExpressAdListener {
    void onAdShow(VivoNativeExpressView view);

    void onAdClick(VivoNativeExpressView view);

    void onAdClose(VivoNativeExpressView view);
}
