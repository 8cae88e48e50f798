/*
 * Provides the OAID through VendorIdHelper to the timed, pooled read in IdSource.fetchId.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.Context;

import com.vivo.mobilead.identifier.provider.VendorIdHelper;

/** Reads the device id from the vendor's id provider. */
public final class SixthVendorInfoReader extends IdSource {
    private final Context context;

    public SixthVendorInfoReader(Context context) {
        this.context = context;
    }

    @Override
    public String getVendorInfo() {
        // When the provider is unsupported this is null, which fetchId returns as an empty string.
        return VendorIdHelper.getOaid(context);
    }
}
