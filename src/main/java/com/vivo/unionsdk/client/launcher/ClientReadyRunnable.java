package com.vivo.unionsdk.client.launcher;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.SafetyTask;

/** On the UI thread once a client is loaded: starts it and replays the calls the proxy queued. */
public class ClientReadyRunnable extends SafetyTask {
    private final SdkManager.ClientLoadCallback loadCallback;
    private final SdkInitCallback initCallback;

    public ClientReadyRunnable(SdkManager.ClientLoadCallback loadCallback, SdkInitCallback initCallback) {
        this.loadCallback = loadCallback;
        this.initCallback = initCallback;
    }

    @Override
    public void doTask() {
        SdkManager manager = loadCallback.manager;
        SdkManager.getInitializer(manager).init(SdkManager.getSdkClient(manager), loadCallback.context, loadCallback.appKey,
                SdkManager.getParams(manager), initCallback, loadCallback.info.getInitCallback());
    }
}
