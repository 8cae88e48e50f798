package com.vivo.sdkplugin;

import android.content.Context;

/** Keeps the real-name declaration that the account page hands over: the passport id and whether it is the first. */
public class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void doAntiAddiction(Context context, String passportId, boolean isFirstDeclare) {
        context.getSharedPreferences("unionsdk_anti_addiction", Context.MODE_PRIVATE).edit()
                .putString("passportId", passportId).putBoolean("firstDeclare", isFirstDeclare).apply();
    }
}
