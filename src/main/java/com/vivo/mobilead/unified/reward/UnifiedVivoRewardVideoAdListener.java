/*
 * Hears a reward video ad's show, click, close and reward verification.
 */
package com.vivo.mobilead.unified.reward;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onRewardVerify();
}
