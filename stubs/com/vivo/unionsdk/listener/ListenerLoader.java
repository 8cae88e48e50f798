package com.vivo.unionsdk.listener;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the dynamic client's listener loader, which loads the listeners a dynamic client
 * names. Without a dynamic client there are none to load.
 */
public class ListenerLoader {
    public static void loadListeners(Context context, Map<String, String> params) {
    }
}
