/*
 * Receives a real-name lookup's result: the verified flag and age, or a bare failure.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
