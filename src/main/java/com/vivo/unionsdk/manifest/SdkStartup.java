/*
 * Holds two startup checks. One queues a manifest verification task on a worker thread when
 * self-check is on and the environment is not dynamic. The other throws unless two interface
 * classes still have their expected canonical names.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

/**
 * SDK启动加载
 */
public class SdkStartup {

    public static void initDynamicEnv(Context context) {
        boolean isSelfCheck = VivoUnionManager.getInstance().isSelfCheck();
        if (!isSelfCheck || Helpers.isDynamicEnv()) {
            return;
        }
        LOG.i(O0o0o0O_2.O0o0o0O(new byte[]{}, 200), o0OOoO_2.O0o0o0O(new byte[]{}, 195) + Helpers.isDynamicEnv());
        // The task gets the given Context and runs on a worker thread, so initDynamicEnv returns
        // before verification is done.
        ThreadUtils.runOnWorkerThread(new ManifestVerifyTask(context));
    }

    public static void checkInterfaceNames() {
        Class<?> clazz;
        clazz = ISdkClient.class;
        final boolean isEqualInterface1 = TextUtils.equals(O0o0o0O_2.O0o0o0O(new byte[]{}, 125
        ), clazz.getCanonicalName());
        clazz = IClientPolicy.class;
        final boolean isEqualInterface2 = TextUtils.equals(O0o0o0O_2.O0o0o0O(new byte[]{}, 222
        ), clazz.getCanonicalName());
        // Both names must match; a mismatch in either one throws a RuntimeException to the caller.
        final boolean checkStatus = isEqualInterface1 && isEqualInterface2;
        if (!checkStatus) {
            throw new RuntimeException(o0OOoO_2.O0o0o0O(new byte[]{}, 191));
        }
    }
}
