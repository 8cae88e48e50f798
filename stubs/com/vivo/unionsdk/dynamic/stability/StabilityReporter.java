package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.utils.LOG;

/** Stand-in for the vendor's load-stability statistics: it logs what it is told. */
public class StabilityReporter {
    private static final String TAG = "StabilityReporter";

    public static void report(Context context, int status, String packageName, int type) {
        LOG.i(TAG, "plugin " + packageName + " status=" + status + " type=" + type);
    }

    public static void report(Context context, int loadType, StabilityRecord record) {
        LOG.i(TAG, "load type=" + loadType + " " + record);
    }

    public static void reportDownloadStart(Context context, String version) {
        LOG.i(TAG, "download " + version);
    }

    public static void reportResult(Context context, int stage, int result, String version) {
        LOG.i(TAG, "download " + version + " stage=" + stage + " result=" + result);
    }
}
