/*
 * Reports the active network's type name and turns every failure into an empty string.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUnit {
    /** The active network's type name, or "" when offline. */
    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is present but not connected also gives "".
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (Exception e) {
            // A null context or a refused system call also lands here and gives "" instead of
            // throwing.
            return "";
        }
    }
}
