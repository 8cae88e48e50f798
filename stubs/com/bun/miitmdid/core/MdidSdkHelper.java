/*
 * Stand-in for the MSA OAID SDK's entry. The SDK asks the phone's system for its advertising ids; a JVM host has no
 * such system, so this answers at once that the device gives none (empty ids) and returns that code.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** The device does not give advertising ids. */
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.onIdsReady(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }
            });
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
