/*
 * Watches for network changes and, on each change, refreshes NetworkStateHelper's cached network
 * type and then notifies one listener. On API 23 and above it registers a ConnectivityManager
 * network callback; below 23 it registers a broadcast receiver. registerListener also refreshes
 * the type once before registering, so the type is current before the first event. It returns true
 * only when it has just registered something.
 */
package com.vivo.httpdns.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.NetworkStateHelper;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 监听网络切换
 */
public class NetworkChangeMonitor {
    private static final String TAG = null;


    /**
     * 上下文
     */
    public Context context;

    /**
     * 网络状态广播监听器
     */
    private BroadcastReceiver receiver;

    /**
     * networkCallback 用于API 23及以上系统监听网络状态
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * @brief 构造函数
     *
     * @param context 上下文
     */
    public NetworkChangeMonitor(Context context) {
        this.context = context;
    }


    /**
     * 注册网络切换监听
     */
    public boolean registerListener(final NetworkChangeListener listener) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 23) {
            // Once a callback is held, later calls ignore their listener and return false. The
            // field is set before registration, so this also holds after a failed registration.
            if (networkCallback == null) {
                try {
                    // Both available and lost events refresh the type first, so the listener reads
                    // an up-to-date value.
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            NetworkStateHelper.refreshNetworkType(context);
                            listener.onNetworkChanged();
                        }

                        @Override
                        public void onLost(Network network) {
                            NetworkStateHelper.refreshNetworkType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    NetworkStateHelper.refreshNetworkType(context);
                    ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(StringDecoder.decrypt2(new byte[]{}, 31));
                    // API 24 and above follows only the default network. On API 23 a request with
                    // default settings is used, so callbacks may also fire for networks other than
                    // the default.
                    if (sdkVersion >= 24) {
                        mgr.registerDefaultNetworkCallback(networkCallback);
                    } else {
                        mgr.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                    }
                    return true;
                } catch (Throwable e) {
                    // The failure is logged only when internal logging is switched on.
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 164), StringDecoder.decrypt2(new byte[]{}, 243), e);
                    }
                    // Only this newer path resets the helper to its other-network state on
                    // failure.
                    NetworkStateHelper.markOtherNetwork();
                }
            }
        } else {
            // As in the newer path, a receiver that was assigned but failed to register still
            // blocks later calls.
            if (receiver == null) {
                try {
                    receiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // This uses the broadcast's own context, which shadows the field.
                            NetworkStateHelper.refreshNetworkType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    NetworkStateHelper.refreshNetworkType(context);
                    context.registerReceiver(receiver, new IntentFilter(StringDecoder.decrypt2(new byte[]{}, 4)));
                    return true;
                } catch (Throwable e) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 4), XorStringDecoder.decodeXor(new byte[]{}, 156), e);
                    }
                }
            }
        }
        // Reached when a callback or receiver is already held, or when registration threw.
        return false;
    }
}
