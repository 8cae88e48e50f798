package com.vivo.unionsdk;

import android.content.Context;

import app.bootstrap2.SdkBridge;

/** The SDK's texts (dialogs, toasts): the app's string resource of that name, else the name itself. */
public class StringResources {
    public static String get(String name) {
        Context context = SdkBridge.getSharedInstance().getContext();
        if (context == null || name == null || name.isEmpty()) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
