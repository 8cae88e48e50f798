/*
 * When the watched content changes, asks its SettingsManager owner to queue a fresh query for the
 * stored type and extra string; with no owner it only logs an error.
 */
package com.vivo.mobilead.provider;

import android.database.ContentObserver;

import app.crypto.XorStringDecoder;

public class SettingObserver extends ContentObserver {
    private int type;
    private String value;
    private SettingsManager owner;

    public SettingObserver(SettingsManager owner1, int keyT, String extra) {
        // A null Handler makes onChange run on whatever thread the ContentResolver delivers the
        // notification on.
        super(null);
        owner = owner1;
        type = keyT;
        value = extra;
    }

    @Override
    public void onChange(boolean selfChange) {
        SettingsManager owner1 = owner;
        if (owner1 != null) {
            owner1.postRequest(type, value);
        } else {
            DebugLog.error(XorStringDecoder.decodeXor(new byte[]{}, 38), XorStringDecoder.decodeXor(new byte[]{}, 121));
        }
    }
}
