/*
 * Static entry points that make identifier queries wait on a one-time init call. init records in
 * the shared InitState flags whether the identifier service package is installed, and both getters
 * throw until init has run.
 */
package oaid.sdk.api.identifier.device.access;

import oaid.sdk.internal.remote.client.InitState;
import oaid.sdk.internal.remote.client.OaidClient;

import android.content.Context;

public class IdentifierApi {

    public static void init(Context context) {
        InitState.sSupported = OaidClient.SingletonHolder.INSTANCE.isServicePresent(context.getApplicationContext());
        InitState.sInited = true;
    }

    public static String getOuid(Context context) {
        if (!InitState.sInited) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Passes the application context; the call blocks, so it inherits the client's rule that
        // it must not run on the main thread.
        return OaidClient.SingletonHolder.INSTANCE.getIdentifier(context.getApplicationContext(), "OUID");
    }

    public static boolean isSupported() {
        if (!InitState.sInited) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return InitState.sSupported;
    }
}
