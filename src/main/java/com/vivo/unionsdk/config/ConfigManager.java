/*
 * Keeps a stored key-value configuration and refreshes it from a remote endpoint. init must run
 * first because it creates the storage, the listener queue and the main-thread handler.
 * fetchConfig queues a listener, then uses the stored package list and the last update time to
 * decide whether a network load is needed. A successful load saves every entry before notifying.
 * Queued listeners run on the main thread and are then cleared, so each is told once.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.Endpoints;
import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.account.AccountCookieManager;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ConfigManager {

    private Context context;
    /**
     * Filled by fetchConfig from any caller and drained on the main thread by postCallbacks.
     */
    private List<ConfigListener> callbacks;

    private ConfigStorage storage;
    private boolean loading;
    private Handler handler;

    /**
     * The interval setting is counted in minutes. The default of 60 gives 60 × 60,000 = 3,600,000
     * ms.
     */
    private static long MILLIS_PER_UNIT = 60 * 1000;
    private static long DEFAULT_INTERVAL = 60; // 60 minutes

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Keeps the application context rather than the one passed in. getString and fetchConfig
     * dereference storage and callbacks, so they need this call first.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        storage = new ConfigStorage(this.context);
        callbacks = new Vector<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public String getString(String key, String def) {
        return storage.getString(key, def);
    }

    public void fetchConfig(String pkg, final ConfigListener listener) {
        LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 140), StringDecoder.decrypt2(new byte[]{}, 73) + pkg);

        // A null listener is not queued, but listeners queued earlier are still notified.
        if (listener != null) {
            callbacks.add(listener);
        }

        boolean hasLoadedBefore = false;
        String pkgList = storage.getString(StringDecoder.decrypt2(new byte[]{}, 169), "");
        // A substring match against the stored list; an empty pkg never counts as loaded.
        if (!TextUtils.isEmpty(pkg) && pkgList.contains(pkg)) {
            hasLoadedBefore = true;
            LOG.i(StringDecoder.decrypt2(new byte[]{}, 211),XorStringDecoder.decodeXor(new byte[]{}, 131));
        }

        boolean withinInterval = false;
        long check = FeatureFlags.getInstance(context).getLastUpdateTime();
        try {
            // A non-numeric stored value throws NumberFormatException, caught below.
            // withinInterval then stays false and a remote load follows. The int is widened to
            // long before multiplying.
            int intervalPref = Integer.parseInt(storage.getString(XorStringDecoder.decodeXor(new byte[]{}, 171), String.valueOf(DEFAULT_INTERVAL)));
            long interval = intervalPref * MILLIS_PER_UNIT;
            LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 57), StringDecoder.decrypt2(new byte[]{}, 100) + interval);
            LOG.i(StringDecoder.decrypt2(new byte[]{}, 81), XorStringDecoder.decodeXor(new byte[]{}, 171) + check);
            LOG.i(StringDecoder.decrypt2(new byte[]{}, 48), XorStringDecoder.decodeXor(new byte[]{}, 54) + System.currentTimeMillis());

            // Example: last update at 1,000,000 ms with a 3,600,000 ms interval counts as fresh
            // until 4,600,000 ms.
            if (check + interval > System.currentTimeMillis()) {
                withinInterval = true;
            }

        } catch (Exception e) {
            LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 67), StringDecoder.decrypt2(new byte[]{}, 70) + e);
        }

        // Stored config is still fresh or the package is already listed: notify without loading
        if (hasLoadedBefore || withinInterval) {
            postCallbacks();
            return;
        }

        // A stale but earlier update notifies now with the stored values and then reloads. Only
        // listeners queued after this post will hear the load result. With no earlier update,
        // listeners wait for the load.
        if (check != 0) {
            postCallbacks();
        }

        loadRemoteConfig(pkg);
    }

    private void postCallbacks() {
        // Runs on the main looper. Clearing after the loop means each queued listener is called
        // once per post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConfigListener cb : callbacks) {
                    cb.onConfigUpdated();
                }
                callbacks.clear();
            }
        });
    }

    private void loadRemoteConfig(String pkg) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put(StringDecoder.decrypt2(new byte[]{}, 52), XorStringDecoder.decodeXor(new byte[]{}, 38));
        urlParams.put(StringDecoder.decrypt2(new byte[]{}, 144), pkg);
        urlParams.put(StringDecoder.decrypt2(new byte[]{}, 197), StringDecoder.decrypt2(new byte[]{}, 231));

        // Only on API level 29 and above is this stored value sent; when it is absent, an empty
        // string is sent.
        if (Build.VERSION.SDK_INT >= 29) {
            String oaid = new ConfigStorage(context).getString(StringDecoder.decrypt2(new byte[]{}, 89), "");
            urlParams.put(StringDecoder.decrypt2(new byte[]{}, 57), oaid);
        }

        String account = AccountCookieManager.getInstance(context).getLastAccount();
        urlParams.put(StringDecoder.decrypt2(new byte[]{}, 187), account);

        // Success saves the entries, notifies and records the update time. Failure only notifies,
        // leaving the time unchanged, so the next fetch tries the network again.
        DataLoader.load(Endpoints.CONFIG_URL, urlParams, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // ConfigParser stores a Map<String, String> as the data. A null map skips saving
                // but still notifies listeners.
                Map<String, String> newConfig = (Map<String, String>) result.getData();
                if (newConfig != null) {
                    storage.saveAll(newConfig);
                }
                postCallbacks();
                FeatureFlags.getInstance(context).setLastUpdateTime(System.currentTimeMillis());
                loading = false;
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.i(StringDecoder.decrypt2(new byte[]{}, 42), XorStringDecoder.decodeXor(new byte[]{}, 133) + error.toString());
                postCallbacks();
                loading = false;
            }
        }, new ConfigParser(context));
    }

    public interface ConfigListener {
        void onConfigUpdated();
    }

    public static class InstanceHolder {

        private static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
