/*
 * Shares one package-added broadcast receiver among many waiters: register installs it once, and
 * callbacks added under a key each receive every install broadcast until they are removed.
 */
package com.vivo.mobilead.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.manager.AppContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Watches for apps being installed and tells the downloads waiting for their install. */
public class InstallReceiverManager {
    private static final InstallReceiverManager INSTANCE = new InstallReceiverManager();
    /**
     * A concurrent map lets callbacks be added or removed while a broadcast is iterating over
     * them.
     */
    private final Map<String, Callback> callbacks = new ConcurrentHashMap<>();
    private BroadcastReceiver receiver;

    public interface Callback {
        void onReceive(Context context, Intent intent);
    }

    public static InstallReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        Context context = AppContextHolder.getInstance().getContext();
        // Registering again does nothing; when the context is not yet set it returns without
        // registering, and a later call tries again.
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each callback gets every install, so callbacks must check the intent's package
                // themselves.
                for (Callback callback : callbacks.values()) {
                    callback.onReceive(context, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added intents carry a package: data URI, and without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered with an explicit exported flag.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void addCallback(String key, Callback callback) {
        // A second callback under the same key replaces the first.
        callbacks.put(key, callback);
    }

    public void removeCallback(String key) {
        callbacks.remove(key);
    }

    /**
     * Only drops the callback; the receiver stays registered.
     */
    public void cancelWatch(String key) {
        removeCallback(key);
    }
}
