package com.vivo.unionsdk.open;

/**
 * Account events: a login with name, open id and token, a logout with a code, or a cancelled
 * login.
 */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
