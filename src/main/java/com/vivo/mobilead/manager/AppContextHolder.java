package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.cache.CacheDatabase;
import com.vivo.mobilead.deviceid.DeviceIdentifier;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;
import com.vivo.mobilead.util.AppInfoProvider;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.util.Collections;

/**
 * The SDK's application context and media id. {@link #init} is the SDK's start: it points the SDK at its ad server
 * (setting mobilead_server), opens the pending-report queue, starts the download library, hands the context to the
 * device-id readers and the anti-fraud collection, and registers the activity tracker, the package receiver and the
 * back-online receiver.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private volatile Context context;
    private volatile String appId;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appId) {
        this.appId = appId;
        if (context == application.getApplicationContext()) {
            return;
        }
        context = application.getApplicationContext();
        AdClickSource.setServer(context.getString(R.string.mobilead_server));
        CacheDatabase.getInstance().init(context);
        DownloadManager.getInstance().init(context);
        DeviceIdentifier.getInstance().setContext(context);
        VivoAntiFraud.init(context, new VivoAntiFraud.VivoOption(appId, appId, Collections.<String>emptySet()));
        AppInfoProvider.getInstance().countLaunch();
        ActivityTracker.getInstance().registerLifecycle(application);
        ActivityTracker.getInstance().registerPackageReceiver();
        NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(networkReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(networkReceiver, filter);
        }
    }

    public boolean isInited() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
