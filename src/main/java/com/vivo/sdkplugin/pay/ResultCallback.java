/*
 * Single-method callback that delivers one int result; the caller defines what the values mean.
 */
package com.vivo.sdkplugin.pay;

public interface ResultCallback {
    void onResult(int result);
}
