/*
 * Chooses and starts a connector, either ServiceClient or ServicePlugin, based on an installed
 * version code and the report type. It then acts as that connector's listener. Each state change
 * is recorded, passed to VivoUnionManager, reported, and for states 3 and 4 shown as a toast on
 * non-vivo devices. A nonzero state also drops the connector and starts SdkConfigManager.
 */
package com.vivo.unionsdk.remote;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.account.SdkConfigManager;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.manifest.SdkStartup;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class LoaderController implements BaseSdkConnector.Listener {
    private Context context;
    private String appId;
    private int type;
    private boolean useApkPlugin = false;

    private BaseSdkConnector plugin;
    /**
     * The state starts at 1 and start sets it to 2. load(false) sets 5, and connector callbacks
     * set other values.
     */
    private int state = 1;

    public LoaderController(Context context, String appId, int reportType) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.type = reportType;
    }

    public int getState() {
        return state;
    }

    public BaseSdkConnector getPlugin() {
        return plugin;
    }

    public void start() {
        // onStateChanged overwrites the state, so start can run again after any connector
        // callback.
        if (state == 2) {
            LOG.w(StringDecoder.decrypt2(new byte[]{}, 100), XorStringDecoder.decodeXor(new byte[]{}, 88));
            return;
        }
        state = 2;
        load(true);
    }

    private void updateState(int s) {
        state = s;
        VivoUnionManager.getInstance().initClient(state);

        if ((s == 3 || s == 4) && !Helpers.isVivoMobile()) {
            Toast.makeText(context, StringResources.get(StringDecoder.decrypt2(new byte[]{}, 125)), Toast.LENGTH_SHORT).show();
        }

        HashMap<String, String> params = new HashMap<>();

        params.put(XorStringDecoder.decodeXor(new byte[]{}, 3), StringDecoder.decrypt2(new byte[]{}, 12));
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 51), String.valueOf(state));
        ReportHelper.report(params, context, type, context.getPackageName(), null);
    }

    public void load(boolean doLoad) {
        String tag = XorStringDecoder.decodeXor(new byte[]{}, 210);
        LOG.i(StringDecoder.decrypt2(new byte[]{}, 137), tag + doLoad);
        // With false, only state 5 is recorded and the current connector is left untouched.
        if (!doLoad) {
            updateState(5);
        } else {
            // The old connector is released before a new one replaces it.
            if (plugin != null) {
                plugin.release();
            }
            int version = Helpers.getAppVersionCode(context, XorStringDecoder.decodeXor(new byte[]{}, 15));


            // A negative version always selects ServicePlugin. Type 0 needs at least 9 and type 2
            // at least 600, while other types accept any nonnegative version. For example, type 2
            // with version 550 gives ServicePlugin.
            if (version < 0) {
                useApkPlugin = false;
            } else {
                if (type == 0 && version < 9) {
                    useApkPlugin = false;
                } else if (type == 2 && version < 600) {
                    useApkPlugin = false;
                } else {
                    useApkPlugin = true;
                }
            }
            // For this one package, version 600 is required whatever the type.
            if (context.getPackageName().equals(XorStringDecoder.decodeXor(new byte[]{}, 113))
                    && version < 600) {
                useApkPlugin = false;
            }

            if (useApkPlugin) {
                plugin = new ServiceClient(context, appId, type, version, this);
                SdkStartup.initDynamicEnv(context);
            } else {
                plugin = new ServicePlugin(context, appId, type, this);
                SdkStartup.initDynamicEnv(context);
            }

            // initSdk runs only after the dynamic environment has been set up in either branch.
            plugin.initSdk();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The connector is dropped without release, and SdkConfigManager.start reads the context
        // that its init call must already have provided.
        if (state != 0) {
            plugin = null;

            SdkConfigManager.getInstance().start();
        }

        // State 0 is also recorded and reported, but the connector is kept.
        updateState(state);
    }
}
