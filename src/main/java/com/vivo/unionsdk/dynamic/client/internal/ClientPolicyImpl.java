package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.client.LocalSdkImpl;
import com.vivo.unionsdk.client.SdkProxy;
import com.vivo.unionsdk.login.state.LoginStateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;

/**
 * The built-in clients: the one that talks to the service app, and the local one the SDK
 * falls back to when no service app answers.
 */
public class ClientPolicyImpl implements IClientPolicy {

    @Override
    public ISdkClient createDegradeClient(Context context) {
        return new LocalSdkImpl();
    }

    @Override
    public ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activities, int appType) {
        LoginStateDispatcher.getInstance().init(context.getApplicationContext(), activities);
        return new SdkProxy();
    }
}
