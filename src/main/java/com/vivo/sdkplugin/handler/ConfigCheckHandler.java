/*
 * Checks whether a required capability is available and either lets the request continue or sends
 * the user to a client activity. handle asks AuthenticManager.checkApkAbility2 for the capability.
 * When it is present, handle calls session.onSuccess. Otherwise jumpToClient builds a parameter
 * map and opens the activity through JumpUtils. The session must be a PluginLauncher, because it
 * is cast.
 */
package com.vivo.sdkplugin.handler;

import android.app.Activity;

import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import textcipher.runtime.core.decoder.impl.StringCipher;
import app.crypto.StringDecoder;

public class ConfigCheckHandler implements RequestHandler {

    /**
     * Casting to PluginLauncher means any other Session implementation throws ClassCastException
     * here. The one map is both appended to the URL and passed as extras.
     */
    private void jumpToClient(RequestHandler.Session session) {
        PluginLauncher lVar = (PluginLauncher) session;
        Activity activity = lVar.getActivity();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}, 233), String.valueOf(1002));
        hashMap.put(StringDecoder.decode(new byte[]{}, 92), StringCipher.decode(new byte[]{}, 40));
        JumpUtils.jumpToClientActivity(activity, UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 208), hashMap), activity.getPackageName(), hashMap);
    }

    @Override
    public void handle(RequestHandler.Session session) {
        LOG.d(StringDecoder.decode(new byte[]{}, 120), StringDecoder.decode(new byte[]{}, 255));
        if (AuthenticManager.getInstance().checkApkAbility2(StringCipher.decode(new byte[]{}, 27))) {
            LOG.d(StringDecoder.decode(new byte[]{}, 164), StringCipher.decode(new byte[]{}, 221));
            // Returning here keeps a request that already has the capability from also jumping.
            session.onSuccess();
            return;
        }
        // capability missing: hand over to the client app
        LOG.d(StringDecoder.decode(new byte[]{}, 60), StringCipher.decode(new byte[]{}, 77));
        // This path never calls session.onSuccess, so the chain stops here.
        jumpToClient(session);
    }
}
