/*
 * A single shared instance runs one authentication attempt at a time. authenticate stores the
 * caller's callback, activity and parameter, loads cached plugin tokens for the package, and fills
 * the shared params map. When the dynamic client is available it creates a ServiceClient that
 * reports back through onStateChanged; otherwise it starts PluginLauncher at once.
 * onVerifySucceeded and onVerifyFailed notify the stored callback, report an event and clear the
 * per-attempt state. sendCommand and checkApkAbility2 use the bound service when the dynamic
 * client is available and CommandClient otherwise.
 */
package com.vivo.unionsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.PluginLauncher;
import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.remote.BaseSdkConnector;
import com.vivo.unionsdk.remote.ServiceClient;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AuthenticManager implements BaseSdkConnector.Listener {
    private String sdkParam;
    /**
     * Set by initPlugin. It is null when the dynamic client is unavailable, after a nonzero state
     * change and after reset.
     */
    private ServiceClient plugin;
    private AuthenticCallback callback;
    private String accessToken;
    private String pluginToken;
    private String pluginKey;
    /**
     * authenticate sets this guard, and a handler clears it one second later. Calls inside that
     * window are dropped whether or not the earlier verification has finished.
     */
    private boolean verifying = false;
    /**
     * A Handler built with no Looper binds to the looper of the thread that creates this
     * singleton, which is the first caller of getInstance. Creating it on a thread without a
     * Looper throws.
     */
    private Handler handler = new Handler();
    private Activity activity;
    /**
     * Written by fillParams on each authenticate and returned as-is by getParams. reset never
     * clears it, so the last attempt's values stay visible.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static AuthenticManager instance = new AuthenticManager();
    }

    private AuthenticManager() {
    }

    public static AuthenticManager getInstance() {
        return InstanceHolder.instance;
    }

    private ExecuteServiceAIDL getService() {
        if (plugin != null && plugin.getExecuteService() != null) {
            return plugin.getExecuteService();
        }
        return null;
    }

    private void fillParams() {
        // The values can be null if setAccessToken was never called or the cache had no entry.
        // HashMap stores null values without complaint.
        params.put(StringDecoder.decrypt2(new byte[]{}, 59), accessToken);
        params.put(StringDecoder.decrypt2(new byte[]{}, 53), pluginToken);
        params.put(StringDecoder.decrypt2(new byte[]{}, 95), pluginKey);
    }

    /**
     * Only the per-attempt references are cleared. The tokens, sdkParam and params keep their
     * values until the next authenticate overwrites them.
     */
    private void reset() {
        activity = null;
        plugin = null;
        callback = null;
        VivoUnionManager.getInstance().clearPayInfoCallback();
        VivoUnionManager.getInstance().clearCommandListener();
    }

    /**
     * The callback is notified only if it is still set. Because reset runs last, a second call
     * after reset still logs and reports but reaches no callback.
     */
    public void onVerifyFailed(int code) {
        String text = XorStringDecoder.decodeXor(new byte[]{}, 14) + code;
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 30), text);

        if (callback != null) {
            callback.verifyFailed(code);
        }

        ReportHelper.reportEvent(activity, XorStringDecoder.decodeXor(new byte[]{}, 142), String.valueOf(code));

        reset();
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public boolean isDynamicAvailable() {
        return DynamicClient.getInstance().isAvailable();
    }


    @Override
    public void onStateChanged(int state) {
        // A nonzero state discards the service client. In both cases PluginLauncher then starts
        // with the fields that authenticate stored; after reset, the callback and activity passed
        // on are null.
        if (state != 0) {
            plugin = null;
        }

        PluginLauncher.create(callback, activity, sdkParam, accessToken, pluginToken, pluginKey).start();
    }

    /**
     * pluginToken and pluginKey change only when the cache has an entry for the package. Otherwise
     * they keep whatever they held before.
     */
    private void loadPluginInfo(String packageName) {
        PayParams appInfo = AccountCache.getInstance().findInfo(packageName);
        if (appInfo != null) {
            this.pluginToken = appInfo.getKey();
            this.pluginKey = appInfo.getPluginKey();
        }
    }

    /**
     * The order matters. Store the caller's state, load tokens, fill params, report, then connect.
     * PluginLauncher starts here directly only when initPlugin produced no client.
     */
    public void authenticate(AuthenticCallback cb, Activity context, String sdkParam1) {
        if (verifying) {
            return;
        }

        String packageName = StringDecoder.decrypt2(new byte[]{}, 187) + context.getPackageName();
        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 185), packageName);

        // The delayed task runs on the handler's thread whether or not the attempt has completed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifying = false;
            }
        }, 1000);
        verifying = true;

        callback = cb;
        activity = context;
        sdkParam = sdkParam1;

        // This runs before fillParams so the map receives the freshly loaded tokens.
        loadPluginInfo(context.getPackageName());
        fillParams();

        ReportHelper.reportEvent(activity, XorStringDecoder.decodeXor(new byte[]{}, 60));

        initPlugin(context);
        if (plugin == null) {
            PluginLauncher.create(cb, context, sdkParam1, accessToken, pluginToken, pluginKey).start();
        }
    }

    private void sendToService(String packageName, BaseCommand command) {
        // If there is no service, nothing is sent. A RemoteException is logged and swallowed, so
        // the caller gets no sign of failure.
        try {
            if (getService() != null) {
                getService().doCommand(command.getCommandKey(), command.getJsonArg(), packageName, 4771);
            }
        } catch (RemoteException e) {
            LOG.i(StringDecoder.decrypt2(new byte[]{}, 199), XorStringDecoder.decodeXor(new byte[]{}, 68), e);
        }
    }

    /**
     * Returns false when there is no service or the remote call throws.
     */
    private boolean checkAbilityOnService(String packageName) {
        if (getService() != null) {
            try {
                return getService().checkApkAbility(packageName, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    public Map<String, String> getParams() {
        return params;
    }


    /**
     * After notifying and reporting, the stored state is cleared. A later verification result
     * finds no callback until authenticate runs again.
     */
    public void onVerifySucceeded() {
        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 249), StringDecoder.decrypt2(new byte[]{}, 208));

        if (callback != null) {
            callback.verifyOk();
        }

        ReportHelper.reportEvent(activity, StringDecoder.decrypt2(new byte[]{}, 109), XorStringDecoder.decodeXor(new byte[]{}, 7));

        reset();
    }

    /**
     * The client is given this object as its listener, so its state arrives at onStateChanged. The
     * version code passed in is read from a package named by a decoded constant.
     */
    private void initPlugin(Context context) {
        if (isDynamicAvailable()) {
            int version = Helpers.getAppVersionCode(context, StringDecoder.decrypt2(new byte[]{}, 99));

            plugin = new ServiceClient(context, StringDecoder.decrypt2(new byte[]{}, 207), 1, version, this);
            plugin.initSdk();

            CommandClient.getInstance().init(context);
        } else {
            plugin = null;
        }
    }

    /**
     * The route is chosen on every call, so the same command can go to the bound service or to
     * CommandClient depending on current availability.
     */
    public void sendCommand(String packageName, BaseCommand command) {
        if (isDynamicAvailable()) {
            sendToService(packageName, command);
        } else {
            CommandClient.getInstance().sendCommandToServer(packageName, command);
        }
    }

    /**
     * Returns the service's answer when the dynamic client is available, falling back to false on
     * failure, and otherwise CommandClient's answer.
     */
    public boolean checkApkAbility2(String packageName) {
        if (isDynamicAvailable()) {
            return checkAbilityOnService(packageName);

        } else {
            return CommandClient.getInstance().checkApkAbility(packageName);
        }
    }
}
