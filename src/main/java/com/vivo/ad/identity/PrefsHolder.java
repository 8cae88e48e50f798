/*
 * Opens one SharedPreferences file in private mode (mode 0) on first use and shares it across the
 * whole process.
 */
package com.vivo.ad.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;

import app.crypto.StringDecoder;

public class PrefsHolder {
    private static volatile SharedPreferences preferences;

    @NonNull
    public static SharedPreferences getPreferences(Context context) {
        // Double-checked locking: the volatile field makes the instance set inside the lock
        // visible to threads that skip the lock. Once the field is set, any later context is
        // ignored.
        if (preferences == null) {
            synchronized (PrefsHolder.class) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences(StringDecoder.decrypt2(new byte[]{}, 224), 0);
                }
            }
        }
        return preferences;
    }
}
