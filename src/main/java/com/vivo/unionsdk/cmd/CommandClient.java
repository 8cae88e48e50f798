/*
 * Singleton that sends commands to a bound service over ExecuteServiceAIDL and routes the commands
 * coming back to callbacks registered by type. init must run first, because it stores the
 * application context and registers the two built-in callbacks that onReceiveServerCommand uses.
 * The connector is swapped in through onInvokerChanged. Sending works only when that connector is
 * a ServiceClient: the command is sent now if the service is bound, or handed to the ServiceClient
 * to send later if it is not. Incoming commands are looked up by type and run with the stored
 * context.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.pay.PayInfoCallback2;
import com.vivo.sdkplugin.pay.ResultCallback2;
import com.vivo.unionsdk.remote.BaseSdkConnector;
import com.vivo.unionsdk.remote.ServiceClient;
import com.vivo.unionsdk.utils.LOG;

/** Sends commands to the bound service app and hands the commands it sends back to their callbacks. */
public class CommandClient {
    /**
     * Passed as the last argument of every doCommand call.
     */
    public static final int SDK_VERSION = 4771;
    private static final String TAG = "CommandClient";
    private static final CommandClient INSTANCE = new CommandClient();

    /**
     * Keyed by each callback's getType, so registering a second callback of the same type replaces
     * the first.
     */
    private final SparseArray<Callback> callbacks = new SparseArray<>();
    private Context context;
    private BaseSdkConnector invoker;

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, and it is what each callback's
        // doExec receives.
        this.context = context.getApplicationContext();
        register(new ResultCallback2());
        register(new PayInfoCallback2());
    }

    private void register(Callback callback) {
        callbacks.put(callback.getType(), callback);
    }

    public void onInvokerChanged(BaseSdkConnector connector) {
        invoker = connector;
    }

    private ExecuteServiceAIDL service() {
        // A null or non-ServiceClient invoker yields null, and both sendCommandToServer and
        // checkApkAbility treat that as no service.
        return invoker instanceof ServiceClient ? ((ServiceClient) invoker).getExecuteService() : null;
    }

    public void sendCommandToServer(String packageName, BaseCommand command) {
        // A null command is dropped without logging.
        if (command == null) {
            return;
        }
        ExecuteServiceAIDL service = service();
        if (service == null) {
            if (invoker instanceof ServiceClient) {
                // not bound (yet): bind again and send it once connected
                ((ServiceClient) invoker).sendCommand(command);
            } else {
                LOG.w(TAG, "no service for " + command);
            }
            return;
        }
        try {
            service.doCommand(command.getCommandKey(), command.getJsonArg(), packageName, SDK_VERSION);
        } catch (RemoteException e) {
            LOG.e(TAG, "send failed " + command, e);
            ((ServiceClient) invoker).sendCommand(command);
        }
    }

    public boolean checkApkAbility(String ability) {
        ExecuteServiceAIDL service = service();
        try {
            // Returns false when there is no service, when the service answers no, or when the
            // remote call throws.
            return service != null && service.checkApkAbility(ability, null, null);
        } catch (RemoteException e) {
            return false;
        }
    }

    public void onReceiveServerCommand(int type, String data, boolean isSuccess) {
        Callback callback = callbacks.get(type);
        if (callback == null) {
            LOG.w(TAG, "no callback for " + type);
            return;
        }
        // The data is set before doExec so the callback runs on this message's payload; an unknown
        // type is only logged.
        callback.setData(data);
        callback.doExec(context, isSuccess);
    }
}
