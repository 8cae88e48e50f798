package com.vivo.httpdns.core;

import com.vivo.httpdns.network.NetworkChangeListener;
import com.vivo.httpdns.util.NetworkStateHelper;

/**
 * Refreshes the client's picture of the network (type and name, no Wi-Fi name) when it changes.
 */
public class NetworkListener implements NetworkChangeListener {
    private final HttpDnsManager.InitTask task;

    public NetworkListener(HttpDnsManager.InitTask task) {
        this.task = task;
    }

    @Override
    public void onNetworkChanged() {
        NetworkStateHelper.refreshNetworkDetail(task.context, false);
    }
}
