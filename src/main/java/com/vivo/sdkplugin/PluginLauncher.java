/*
 * Drives a fixed three-step chain of RequestHandlers, passing itself as the session so each step
 * can read the launch data through the getters and signal completion. start resets the cursor, and
 * onSuccess runs the handler at the cursor after advancing it; the onSuccess after the third step
 * reports success to AuthenticManager. A step that never calls onSuccess stops the chain there,
 * and this class sends no failure signal.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.handler.ConfigCheckHandler;
import com.vivo.sdkplugin.handler.ParamCheckHandler;
import com.vivo.sdkplugin.handler.RequestHandler;
import com.vivo.sdkplugin.handler.VerifyHandler;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.open.AuthenticCallback;

/**
 * Runs the authentication chain for the game's plugin pay: params present, then the service app's ability, then the
 * server's verdict. Each step hands on through {@link #onSuccess()}; after the last the verification succeeds.
 */
public class PluginLauncher implements RequestHandler.Session {
    /**
     * The cursor indexes this array, so the steps run in exactly this order.
     */
    private final RequestHandler[] handlers = {new ParamCheckHandler(), new ConfigCheckHandler(), new VerifyHandler()};
    private final AuthenticCallback service;
    private final Activity activity;
    private final String sdkParam;
    private final String accessToken;
    private final String appId;
    private final String params;
    /**
     * Index of the next handler to run, from 0 to 3, where 3 means the chain is done.
     */
    private int next;

    private PluginLauncher(AuthenticCallback service, Activity activity, String sdkParam, String accessToken,
            String appId, String params) {
        this.service = service;
        this.activity = activity;
        this.sdkParam = sdkParam;
        this.accessToken = accessToken;
        this.appId = appId;
        this.params = params;
    }

    public static PluginLauncher create(AuthenticCallback service, Activity activity, String sdkParam,
            String accessToken, String appId, String params) {
        return new PluginLauncher(service, activity, sdkParam, accessToken, appId, params);
    }

    public void start() {
        // Resetting lets the same launcher run the chain again; calling start mid-run restarts
        // from the first step.
        next = 0;
        onSuccess();
    }

    @Override
    public void onSuccess() {
        if (next < handlers.length) {
            // The cursor moves before handle runs, so a handler that calls onSuccess synchronously
            // reaches the next step instead of itself. Example: start sets 0 and runs handler 0
            // with next at 1; its onSuccess runs handler 1 (next 2), then handler 2 (next 3); the
            // fourth onSuccess takes the else branch.
            handlers[next++].handle(this);
        } else {
            AuthenticManager.getInstance().onVerifySucceeded();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public AuthenticCallback getService() {
        return service;
    }

    public String getSdkParam() {
        return sdkParam;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getParams() {
        return params;
    }
}
