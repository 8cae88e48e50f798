package com.vivo.unionsdk.open;

/**
 * Generic result callback carrying a module, a command and a result, all as strings.
 */
public interface VivoCallback {
    void onCallbackResult(String module, String cmd, String result);
}
