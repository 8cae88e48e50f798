package com.yh.qqkp2.jjdqq.vivo;

import android.app.Application;
import android.content.Context;

import com.talmetec.dispatch.EventDispatcher;

import app.analytics.tracking.AnalyticsManager;
import app.asset.loader.KeyValueStore;
import app.bootstrap2.SdkBridge;
import app.registry.ServiceRegistry;

/** The program's start: sets up SdkBridge, then hands the application's steps to the registered services. */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkBridge.getSharedInstance().attach(this);
        KeyValueStore.init(base);
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onAttachBaseContext(this, base);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.prepare();
            ServiceRegistry.pluginLifecycle.attachBaseContext(this, base);
        }
        if (ServiceRegistry.appBootstrap != null) {
            ServiceRegistry.appBootstrap.attach(this);
        }
        EventDispatcher.getInstance().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onAppCreate(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.onCreate(this);
        }
        EventDispatcher.getInstance().applicationOnCreate(this);
        AnalyticsManager.getInstance().initWithApplication(this);
    }
}
