/*
 * Builds the SDK client and hands it to a caller exactly once through ClientCallback. load starts
 * a worker-thread attempt and, in parallel, a 5000 ms UI-thread timeout; whichever reaches the
 * shared callback field first delivers a client and clears the field. The worker path tries a
 * plugin-provided IClientPolicy when configuration and device checks allow it, and otherwise uses
 * the built-in ClientPolicyImpl. Both policies also store a degrade client in the client field,
 * which getClient returns.
 */
package com.vivo.unionsdk.client.launcher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.plugin.PluginLoader;
import com.vivo.unionsdk.plugin2.PluginInfo;
import com.vivo.unionsdk.plugin2.PluginRegistry;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ClientLauncher {

    /**
     * The second argument is a status code, not the requested client type: 0, 1 or 2 from
     * loadClient, or 3 from the timeout.
     */
    public interface ClientCallback {
        void onClientReady(ISdkClient client, int clientType);
    }

    /**
     * Set by load and cleared after delivery; both delivery paths check it for null, so a later
     * path skips delivery once the field is cleared.
     */
    private ClientCallback callback;
    private ISdkClient client;

    public void load(final Context context, ClientCallback callback, final int clientType) {
        this.callback = callback;
        // Falls back to the default client when loading takes longer than five seconds.
        final SafetyTask timeoutTask = new SafetyTask() {
            @Override
            public void doTask() {
                if (ClientLauncher.this.callback != null) {
                    ClientLauncher.this.callback.onClientReady(createDefaultClient(context, clientType), 3);
                    ClientLauncher.this.callback = null;
                }
            }
        };
        ThreadUtils.runOnUiThread(5000, timeoutTask);

        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                loadClient(context, clientType);
                // The timeout is removed only after loadClient returns, so a load slower than 5000
                // ms lets the timeout deliver status 3 first, and loadClient then finds the
                // callback already null.
                ThreadUtils.removeFromUiThread(timeoutTask);
            }
        });
    }

    private ISdkClient createDefaultClient(Context context, int clientType) {
        IClientPolicy policy = new ClientPolicyImpl();
        // The field receives the policy's degrade client, while the method returns a separately
        // created client; getClient exposes only the former.
        client = policy.createDegradeClient(context);
        SparseArray<ActivityInfo> activities = SdkManager.getInstance().collectActivities(context);
        return policy.createClient(context, XorStringDecoder.decodeXor(new byte[]{}, 121), activities, clientType);
    }

    private ISdkClient createPluginClient(Context context, PluginInfo plugin, int clientType) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A failed install yields null, which loadClient records as status 2 before falling back
        // to the default client.
        if (!PluginLoader.install(context, plugin)) {
            return null;
        }
        ClassLoader loader = PluginLoader.loadPlugin(context, plugin);
        // The policy class is resolved through the plugin's class loader without initialization
        // and built with its no-argument constructor; a failure here throws to
        // createPluginClientSafe.
        IClientPolicy policy = (IClientPolicy) Class.forName(StringDecoder.decrypt2(new byte[]{}, 241), false, loader).newInstance();
        client = policy.createDegradeClient(context);
        SparseArray<ActivityInfo> activities = SdkManager.getInstance().collectActivities(context);
        return policy.createClient(context, XorStringDecoder.decodeXor(new byte[]{}, 242), activities, clientType);
    }


    public ISdkClient getClient() {
        return client;
    }

    private void loadClient(Context context, int clientType) {
        ISdkClient client = null;
        boolean pluginClientEnabled = TextUtils.equals(ConfigManager.getInstance().getString(StringDecoder.decrypt2(new byte[]{}, 70), StringDecoder.decrypt2(new byte[]{}, 214)), StringDecoder.decrypt2(new byte[]{}, 167));
        // Build.VERSION_CODES.M (23) is both the config default and the second argument to
        // stringToInt; with no config value a device on API 22 skips the plugin path and keeps
        // status 1.
        int minSdkInt = Helpers.stringToInt(ConfigManager.getInstance().getString(XorStringDecoder.decodeXor(new byte[]{}, 42), String.valueOf(Build.VERSION_CODES.M)), Build.VERSION_CODES.M);
        // 1: plugin not used, 0: plugin client loaded, 2: plugin client failed
        int status = 1;
        // The plugin path needs all three: a third-party app, the config flag equal to the
        // expected value, and a high enough API level.
        if (Helpers.isThirdApp() && pluginClientEnabled && Build.VERSION.SDK_INT >= minSdkInt) {
            if (!Helpers.isVivoMobile()) {
                com.vivo.unionsdk.plugin.install.PluginLoader.load(context);
            }
            PluginInfo plugin = PluginRegistry.getInstance(context).getPlugin();
            if (plugin != null) {
                LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 44), StringDecoder.decrypt2(new byte[]{}, 228) + plugin.packageName);
                client = createPluginClientSafe(context, plugin, clientType);
                status = client == null ? 2 : 0;
                StabilityReporter.report(context, status, plugin.packageName, 1);
            }
        }
        if (client == null) {
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 205), XorStringDecoder.decodeXor(new byte[]{}, 248));
            client = createDefaultClient(context, clientType);
        }
        if (callback != null) {
            callback.onClientReady(client, status);
            callback = null;
        }
    }

    private ISdkClient createPluginClientSafe(Context context, PluginInfo plugin, int clientType) {
        try {
            return createPluginClient(context, plugin, clientType);
        } catch (Throwable t) {
            CrashReporter.getInstance().report(t, false);
            // Any Throwable is reported and replaced by the default client, so loadClient sees a
            // non-null client and records status 0, not 2.
            return createDefaultClient(context, clientType);
        }
    }
}
