/*
 * Sends the launcher's SDK param, app id, access token and extra params to VivoUnionManager as a
 * PluginRequest, then routes the asynchronous result code. Result 0 continues the chain through
 * onSuccess. Result -500 opens a client activity with a URL and extras built from one map. Any
 * other code goes to the launcher service's verifyFailed. The activity's package name is sent
 * along with the command.
 */
package com.vivo.sdkplugin.handler;

import android.app.Activity;

import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.sdkplugin.pay.ResultCallback;
import com.vivo.sdkplugin.request.PluginRequest;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import textcipher.runtime.core.decoder.impl.StringCipher;
import app.crypto.StringDecoder;

public class VerifyHandler implements RequestHandler {

    @Override
    public void handle(final RequestHandler.Session session) {
        LOG.d(StringDecoder.decode(new byte[]{}, 91), StringCipher.decode(new byte[]{}, 24));
        final PluginLauncher lVar = (PluginLauncher) session;
        // A null activity throws here; the same activity is fetched again inside the callback.
        String packageName = lVar.getActivity().getPackageName();
        PluginRequest pluginRequest = new PluginRequest();
        HashMap<String, String> hashMap = new HashMap<>();
        String sdkParams = lVar.getSdkParam();
        hashMap.put(StringDecoder.decode(new byte[]{}, 158), sdkParams);
        String appId = lVar.getAppId();
        hashMap.put(StringCipher.decode(new byte[]{}, 90), appId);
        String token = lVar.getAccessToken();
        hashMap.put(StringCipher.decode(new byte[]{}, 246), token);
        String extralParams = lVar.getParams();
        hashMap.put(StringCipher.decode(new byte[]{}, 105), extralParams);
        // Values go in exactly as the launcher returns them, with no check for empty or null.
        pluginRequest.setParams(hashMap);
        // The callback uses the final lVar, which is the same object as session.
        VivoUnionManager.getInstance().sendCommandWithListener(pluginRequest, new ResultCallback() {
            // 0 means verified, -500 hands the flow over to the client app
            @Override
            public void onResult(int i) {
                if (i == 0) {
                    lVar.onSuccess();
                } else if (i == -500) {
                    Activity activity = lVar.getActivity();
                    HashMap<String, String> hashMap = new HashMap<>();
                    String valueOf = String.valueOf(1002);
                    hashMap.put(StringCipher.decode(new byte[]{}, 208), valueOf);
                    hashMap.put(StringCipher.decode(new byte[]{}, 20), StringCipher.decode(new byte[]{}, 194));
                    // The map becomes query parameters on the base URL and is also handed to the
                    // activity as extras.
                    JumpUtils.jumpToClientActivity(activity, UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 158), hashMap), activity.getPackageName(), hashMap);
                } else {
                    // For example, a result of 1 becomes verifyFailed(1), and onSuccess is never
                    // called, so the chain ends.
                    lVar.getService().verifyFailed(i);
                }
            }
        }, packageName);
    }
}
