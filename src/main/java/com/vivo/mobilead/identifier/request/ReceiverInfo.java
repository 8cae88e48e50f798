/*
 * Reads the OAID on the SDK's thread pool, so register returns at once and the answer arrives
 * later on a pool thread. Either onSuccess gets the id or onFailure gets the reason.
 */
package com.vivo.mobilead.identifier.request;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.diag.IdCallback;
import com.vivo.mobilead.identifier.provider.VendorIdHelper;
import com.vivo.mobilead.util.thread.ThreadUtils2;

/** Asks the vendor's id provider for the OAID off the caller's thread and hands the answer to the callback. */
public class ReceiverInfo {
    public static void register(final Context context, final IdCallback callback) {
        ThreadUtils2.executeOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaid = VendorIdHelper.getOaid(context);
                    // A null or empty id counts as a failure, so onSuccess only ever sees a
                    // non-empty string.
                    if (TextUtils.isEmpty(oaid)) {
                        callback.onFailure(new IllegalStateException("the device gives no OAID"));
                    } else {
                        callback.onSuccess(oaid);
                    }
                } catch (Exception e) {
                    // Exceptions from the vendor helper end here instead of escaping the pool
                    // thread. An exception thrown inside onSuccess is caught here too and goes to
                    // onFailure.
                    callback.onFailure(e);
                }
            }
        });
    }
}
