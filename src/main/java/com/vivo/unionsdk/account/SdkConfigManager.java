/*
 * A single shared instance stores the context, key and config that init supplies, and start
 * initialises SdkManager with them and reports a startup event. init must run before start,
 * because start reads the context. checkEnabled combines the device type, a feature flag and the
 * client type into one answer. isEnabled lets a disabled answer on non-vivo devices fall back to
 * whether start has run.
 */
package com.vivo.unionsdk.account;

import android.content.Context;

import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SdkConfigManager {
    private Context context;
    private String packageKey;
    private VivoConfigInfo configInfo;
    private boolean started = false;

    public static class InstanceHolder {
        public static SdkConfigManager instance = new SdkConfigManager();
    }

    public static SdkConfigManager getInstance() {
        return SdkConfigManager.InstanceHolder.instance;
    }

    public void init(Context context, String packageKey, VivoConfigInfo configInfo) {
        // The application context is kept so the singleton does not hold the caller's short-lived
        // context.
        this.context = context.getApplicationContext();
        this.packageKey = packageKey;
        this.configInfo = configInfo;
    }

    private SdkConfigManager() {

    }

    public void start() {
        // Once set, this flag is never cleared.
        started = true;
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 47), XorStringDecoder.decodeXor(new byte[]{}, 172));

        SdkManager.getInstance().initSdk(context, packageKey, configInfo);

        HashMap<String, String> params = new HashMap<>();
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 255), XorStringDecoder.decodeXor(new byte[]{}, 130));
        ReportHelper.report(params, context, 1, context.getPackageName(), null);
    }

    /**
     * On non-vivo devices a disabled flag falls back to whether start() has run.
     */
    public boolean isEnabled(boolean enabled) {
        // For example, on a vivo device false stays false. On any device true stays true. On other
        // devices false becomes true after start.
        return Helpers.isVivoMobile() || enabled ? enabled : started;
    }

    /**
     * On vivo devices the flag must be on. On other devices the result is the inverse of a
     * different flag.
     */
    public boolean checkEnabled(Context context, int clientType) {
        boolean enabled;

        if (Helpers.isVivoMobile()) {
            enabled = FeatureFlags.getInstance(context).isEnabled(StringDecoder.decrypt2(new byte[]{}, 174));
        } else {
            enabled = !FeatureFlags.getInstance(context).isEnabled(XorStringDecoder.decodeXor(new byte[]{}, 170));
        }

        LOG.d(StringDecoder.decrypt2(new byte[]{}, 211), XorStringDecoder.decodeXor(new byte[]{}, 97) + Helpers.isVivoMobile() + XorStringDecoder.decodeXor(new byte[]{}, 252) + enabled);

        // Client type 2 forces false before the fallback. So on a non-vivo device after start, the
        // result is still true.
        boolean realEnabled = clientType == 2 ? false : enabled;

        return SdkConfigManager.getInstance().isEnabled(realEnabled);
    }


}
