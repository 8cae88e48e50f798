package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

import com.vivo.unionsdk.utils.SafetyTask;

/**
 * Stand-in for the dynamic client's hook installer. There is no dynamic client whose hooks it
 * could install, so it runs the task that follows the install at once.
 */
public class HookInstaller {
    public static void install(Context context, String name, SafetyTask onInstalled) {
        onInstalled.run();
    }
}
