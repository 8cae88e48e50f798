/*
 * Starts the app process. attachBaseContext attaches SdkBridge and the key-value store first, then
 * passes the context to each registered service that is non-null, then to the event dispatcher and
 * the ad overlay manager. onCreate starts the union SDK with an id read from the bridge's user
 * config and with its consent flag. It then runs the same listeners' create steps, analytics setup
 * and HTTP DNS setup. The bridge must be attached before onCreate, which reads its config and
 * consent.
 */
package com.yh.qqkp2.jjdqq.vivo;

import android.app.Application;
import android.content.Context;

import com.talmetec.dispatch.EventDispatcher;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import app.analytics.tracking.AnalyticsManager;
import ad.overlay.core.AdOverlayManager;
import app.asset.loader.KeyValueStore;
import app.bootstrap2.SdkBridge;
import app.crypto.XorStringDecoder;
import app.config.remote.XmlValueReader;
import app.registry.ServiceRegistry;

/** The program's start: sets up SdkBridge, then hands the application's steps to the registered services. */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Attached first, so every later step in both callbacks can use the bridge.
        SdkBridge.getSharedInstance().attach(this);
        KeyValueStore.init(base);
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onAttachBaseContext(this, base);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            // prepare runs on the plugin object before its attachBaseContext.
            ServiceRegistry.pluginLifecycle.prepare();
            ServiceRegistry.pluginLifecycle.attachBaseContext(this, base);
        }
        if (ServiceRegistry.appBootstrap != null) {
            ServiceRegistry.appBootstrap.attach(this);
        }
        EventDispatcher.getInstance().applicationAttachBaseContext(this, base);
        AdOverlayManager.getManager().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XmlValueReader userConfig = SdkBridge.getSharedInstance().getUserConfig();
        VivoConfigInfo configInfo = new VivoConfigInfo();
        // The SDK is given the consent value as it stands when the process starts.
        configInfo.setPassPrivacy(SdkBridge.getSharedInstance().isConsentGiven());
        // With no user config the id is ""; otherwise it is the value read under the key decodeXor
        // returns, defaulting to "".
        VivoUnionSDK.initSdk(this, userConfig == null ? "" : userConfig.getValue(XorStringDecoder.decodeXor(new byte[]{}, 105), ""), configInfo);
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onAppCreate(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.onCreate(this);
        }
        EventDispatcher.getInstance().applicationOnCreate(this);
        AdOverlayManager.getManager().applicationOnCreate(this);
        AnalyticsManager.getInstance().initWithApplication(this);
        // HTTP DNS is set up last, after analytics, with the sensitive flag option set to 0.
        HttpDnsSDKService.init(this, new ConfigOptions.Builder().setSensitiveFlag(0).build());
    }
}
