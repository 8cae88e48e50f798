/*
 * Passes each broadcast whose action equals the decoded string and that carries data to
 * ActivityTracker.onPackageAdded, with the scheme-specific part of the data as the package name.
 */
package com.vivo.mobilead.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.crypto.XorStringDecoder;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(XorStringDecoder.decodeXor(new byte[]{}, 194)) && intent.getData() != null) {
            ActivityTracker.getInstance().onPackageAdded(intent.getData().getSchemeSpecificPart());
        }
    }
}
