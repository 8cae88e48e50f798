/*
 * Checks that the launcher carries every input later steps need before passing the request on.
 * handle casts the session to PluginLauncher and tests six fields in a fixed order. If all are
 * present, it calls session.onSuccess. Otherwise it reports code 100 through
 * AuthenticManager.onVerifyFailed and does not continue.
 */
package com.vivo.sdkplugin.handler;

import android.text.TextUtils;

import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.utils.LOG;

import textcipher.runtime.core.decoder.impl.StringCipher;
import app.crypto.StringDecoder;

public class ParamCheckHandler implements RequestHandler {
    @Override
    public void handle(RequestHandler.Session session) {
        LOG.d(StringDecoder.decode(new byte[]{}, 157), StringCipher.decode(new byte[]{}, 80));
        // A Session that is not a PluginLauncher throws ClassCastException here.
        PluginLauncher lVar = (PluginLauncher) session;
        // the first missing field decides the error message; empty means all present
        String errMsg = TextUtils.isEmpty(lVar.getSdkParam()) ? StringDecoder.decode(new byte[]{}, 60) : lVar.getActivity() == null ? StringCipher.decode(new byte[]{}, 59) : lVar.getService() == null ? StringCipher.decode(new byte[]{}, 115) : TextUtils.isEmpty(lVar.getAppId()) ? StringCipher.decode(new byte[]{}, 118) : TextUtils.isEmpty(lVar.getAccessToken()) ? StringCipher.decode(new byte[]{}, 170) : TextUtils.isEmpty(lVar.getParams()) ? StringDecoder.decode(new byte[]{}, 134) : "";
        if (TextUtils.isEmpty(errMsg)) {
            LOG.i(StringCipher.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 197));
            session.onSuccess();
            return;
        }
        LOG.i(StringCipher.decode(new byte[]{}, 97), StringCipher.decode(new byte[]{}, 89) + errMsg);
        // For example, an SDK param that is present with a null activity yields the second
        // message, reports code 100, and never calls onSuccess.
        AuthenticManager.getInstance().onVerifyFailed(100);
    }
}
