package com.vivo.mobilead.antifraud.collector.vendor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Reads the vendor's device id in one of the vendor's ways. */
public abstract class IdSource {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public abstract String getVendorInfo();

    /** The id, or "" when the read fails or takes longer than timeoutMs. */
    public String fetchId(long timeoutMs) {
        Future<String> future = POOL.submit(this::getVendorInfo);
        try {
            String id = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            return id == null ? "" : id;
        } catch (Exception e) {
            future.cancel(true);
            return "";
        }
    }
}
