package com.vivo.unionsdk.login;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.LoginManager;

/** Keeps the account the service app signed in, so the SDK's user-info calls find it. */
public class LoginNotifier {
    private static final LoginNotifier INSTANCE = new LoginNotifier();

    public static LoginNotifier getInstance() {
        return INSTANCE;
    }

    public void onLogin(PayParams info) {
        LoginManager.getInstance().setAccountInfo(info);
    }
}
