package com.vivo.mobilead.antifraud.collector.vendor;

/** An {@link IdSource} whose read is named fetchId. */
public abstract class IdReader extends IdSource {
    public abstract String fetchId();

    @Override
    public final String getVendorInfo() {
        return fetchId();
    }
}
