package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

/** Makes the SDK clients: the local (degrade) one and the one the game talks to. */
public interface IClientPolicy {
    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activities, int appType);
}
