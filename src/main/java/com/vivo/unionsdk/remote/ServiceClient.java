/*
 * Connects the host app to a remote account and payment service over AIDL and turns that service's
 * callbacks into calls on the manager singleton on the main thread. initSdk binds after a short
 * delay, and bindWithRetry repeats the bind up to three times, launching a helper activity first
 * when it has not yet started. When the service connects, onServiceConnected registers either
 * three separate callback stubs (servers below version 600) or one IClient stub, then reports the
 * ready state or, after a lost connection, resends reconnect, login-restore and pending commands.
 * The disconnected flag and pendingCommand link a disconnect to the next reconnection.
 */
package com.vivo.unionsdk.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ServiceClient extends BaseSdkConnector {
    /**
     * Wraps the main looper; every stub callback posts its work here, because AIDL stub methods
     * run on binder threads rather than the UI thread.
     */
    private Handler mainHandler;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so callers of
     * getExecuteService must handle null.
     */
    private ExecuteServiceAIDL executeService;
    /**
     * Remote service version from the constructor; it selects the registration path and backs the
     * isServerBelow600/620 checks.
     */
    private int serverVersion = 0;
    /**
     * Set only by onServiceDisconnected; it makes the next onServiceConnected act as a
     * reconnection, and is cleared at the end of a successful connection.
     */
    private boolean disconnected = false;
    /**
     * Counts bindService calls within one bindWithRetry chain and is reset to 0 when the chain
     * succeeds or gives up.
     */
    private int bindAttempts;
    /**
     * Set by sendCommand and forwarded once by onServiceConnected, in the reconnection branch
     * only, then cleared so it is not sent twice.
     */
    private BaseCommand pendingCommand = null;
    private boolean activityLaunched = false;  // Flag to prevent duplicate activity launches

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            executeService = ExecuteServiceAIDL.Stub.asInterface(iBinder);
            try {
                // 0x258 is 600, the same limit as isServerBelow600: older servers take the three
                // legacy callbacks and the current screen orientation.
                if (serverVersion < 0x258) {
                    ExecuteServiceAIDL service = executeService;
                    IAccountCallBack accountCallBack = accountCallback;
                    String packageName = context.getPackageName();
                    IPayAndRechargeCallBack payAndRechargeCallBack = payCallback;
                    int orientation = context.getResources().getConfiguration().orientation;
                    ISinglePayCallBack payCallBack = singlePayCallback;
                    service.registerCallBack(packageName, accountCallBack, payAndRechargeCallBack, orientation, payCallBack);
                } else {
                    ExecuteServiceAIDL service = executeService;
                    IClient client = clientCallback;
                    String packageName = context.getPackageName();
                    String clientAppId = appId;
                    int clientMode = mode;
                    // Newer servers get the single IClient stub, which routes every server command
                    // through CommandClient, plus app id, mode and the fixed value 0x12a3.
                    service.registerClient(client, packageName, clientAppId, clientMode, 0x12a3);
                    // A new Binder object is handed over with the package name through
                    // registerProcessDeath, so the service holds a token tied to this process.
                    executeService.registerProcessDeath(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e) {
                String errorLog = XorStringDecoder.decode(new byte[]{}, 54) + activityLaunched
                        + StringDecoder.decode(new byte[]{}, 118) + bindAttempts;
                LOG.e(StringDecoder.decode(new byte[]{}, 164), errorLog);
                // A failed registration restarts binding and returns early, so the listener is not
                // notified and the disconnected flag keeps its value.
                bindWithRetry();
                e.printStackTrace();
                return;
            }

            String stateLog = StringDecoder.decode(new byte[]{}, 180) + disconnected;
            LOG.i(XorStringDecoder.decode(new byte[]{}, 72), stateLog);
            // First connection: state 0 goes to the listener. Reconnection: no state is reported;
            // the remote side is brought back up to date with commands instead.
            if (!disconnected) {
                listener.onStateChanged(0);
            } else {
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(),
                        new ClientReconnectRemoteCommand());
                // Cached account info for this package is needed to rebuild the login state on the
                // newly bound service; without a cache entry no restore command is sent.
                PayParams accountParams = AccountCache.getInstance().findInfo(context.getPackageName());
                if (accountParams != null) {
                    String accountLog = XorStringDecoder.decode(new byte[]{}, 125) + accountParams.getOpenId();
                    LOG.d(StringDecoder.decode(new byte[]{}, 81), accountLog);
                    RestoreLoginStateCommand restoreCommand = new RestoreLoginStateCommand();
                    restoreCommand.setCommandPrams(accountParams);
                    // Only when the cached entry is valid is a second lookup made by account, and
                    // that entry, if found, is attached as the parent parameter.
                    if (accountParams.isValid()) {
                        PayParams param = AccountCache.getInstance().getInfo(
                                accountParams.getAccount());
                        if (param != null) {
                            String parentLog = XorStringDecoder.decode(new byte[]{}, 243) + param.getOpenId();
                            LOG.d(XorStringDecoder.decode(new byte[]{}, 138), parentLog);
                            restoreCommand.addParentParam(param);
                        }
                    }

                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), restoreCommand);
                }

                if (pendingCommand != null) {
                    // Copied to a local and cleared before sending, so a command is delivered at
                    // most once even if another connection follows.
                    BaseCommand command = pendingCommand;
                    pendingCommand = null;
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), command);
                }
            }

            // Cleared after either branch, so only the first connection following a disconnect
            // runs the reconnection steps.
            disconnected = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            String disconnectLog = XorStringDecoder.decode(new byte[]{}, 160) + componentName;
            LOG.i(StringDecoder.decode(new byte[]{}, 60), disconnectLog);
            // Dropping the reference makes getExecuteService return null until the service
            // connects again; the flag then marks the next connect as a reconnection.
            executeService = null;
            disconnected = true;
            // Lets the manager act on orders still awaiting a result, since their callbacks may
            // not arrive over the lost connection.
            VivoUnionManager.getInstance().checkPendingOrders();
        }
    };

    private IClient clientCallback = new IClient.Stub() {
        @Override
        public void doCommandCallback(int commandType, String commandData) {
            // The final true is passed through unchanged to CommandClient with the type and data
            // from the server.
            CommandClient.getInstance().onReceiveServerCommand(commandType, commandData, true);
        }
    };

    private IAccountCallBack accountCallback = new IAccountCallBack.Stub() {
        @Override
        public void loginCancel() {
            LOG.i(StringDecoder.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 214));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VivoUnionManager.getInstance().onLoginCanceled(XorStringDecoder.decode(new byte[]{}, 127));
                }
            });
        }

        @Override
        public void loginResult(String openId, String token, String phone) {
            LOG.i(StringDecoder.decode(new byte[]{}, 89), XorStringDecoder.decode(new byte[]{}, 217));
            final PayParams params = new PayParams();
            // The openId argument is stored through setNickname, next to token and phone, in one
            // PayParams.
            params.setNickname(openId);
            params.setToken(token);
            params.setPhone(phone);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On the main thread the account is first cached under this package name, so
                    // it is already in the cache when the manager gets the login success.
                    AccountCache.getInstance().register(context.getPackageName(), params, null);
                    VivoUnionManager.getInstance().onLoginSuccess(params);
                }
            });
        }

        @Override
        public void updateCancel() {
            LOG.i(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 231));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VivoUnionManager.getInstance().onLoginCanceled(StringDecoder.decode(new byte[]{}, 130));
                }
            });
        }
    };

    private IPayAndRechargeCallBack payCallback = new IPayAndRechargeCallBack.Stub() {
        @Override
        public void payResult(final String transNo, final boolean isSuccess,
                              final String resultCode, String msg, String extra) {
            String log = XorStringDecoder.decode(new byte[]{}, 216) + transNo
                    + XorStringDecoder.decode(new byte[]{}, 106) + resultCode;
            LOG.i(StringDecoder.decode(new byte[]{}, 29), log);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo orderResult = new OrderResultInfo.Builder()
                            .transNo(transNo).build();
                    // Three outcomes: success, cancel when resultCode equals one fixed decoded
                    // string, and failure for any other code, which is passed on.
                    if (isSuccess) {
                        VivoUnionManager.getInstance().onPaySuccess(orderResult, false);
                    } else if (XorStringDecoder.decode(new byte[]{}, 219).equals(resultCode)) {
                        VivoUnionManager.getInstance().onPayCanceled(orderResult, false, false);
                    } else {
                        VivoUnionManager.getInstance().onPayFailed(orderResult, resultCode, false);
                    }
                }
            });
        }

        @Override
        public void rechargeResult(String transNo, final boolean isSuccess,
                                   final String resultCode, String msg, String extra) {
            // Unlike payResult, transNo is not used here; all three manager calls receive a null
            // order info.
            String log = XorStringDecoder.decode(new byte[]{}, 184) + resultCode;
            LOG.i(StringDecoder.decode(new byte[]{}, 233), log);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        VivoUnionManager.getInstance().onPaySuccess((OrderResultInfo) null, false);
                    } else if (XorStringDecoder.decode(new byte[]{}, 162).equals(resultCode)) {
                        VivoUnionManager.getInstance().onPayCanceled(null, false, false);
                    } else {
                        VivoUnionManager.getInstance().onPayFailed(null, resultCode, false);
                    }
                }
            });
        }
    };

    /**
     * Handles results for the single-payment callback registered on pre-600 servers; the outcome
     * choice matches payCallback.payResult.
     */
    private ISinglePayCallBack singlePayCallback = new ISinglePayCallBack.Stub() {
        @Override
        public void payResult(final String transNo, final boolean isSuccess, final String resultCode,
                              String externInfor, String msg) {

            String log = XorStringDecoder.decode(new byte[]{}, 191) + transNo
                    + StringDecoder.decode(new byte[]{}, 64) + resultCode;
            LOG.i(StringDecoder.decode(new byte[]{}, 195), log);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo orderResult = new OrderResultInfo.Builder()
                            .transNo(transNo).build();
                    if (isSuccess) {
                        VivoUnionManager.getInstance().onPaySuccess(orderResult, false);
                    } else if (XorStringDecoder.decode(new byte[]{}, 252).equals(resultCode)) {
                        VivoUnionManager.getInstance().onPayCanceled(orderResult, false, false);
                    } else {
                        VivoUnionManager.getInstance().onPayFailed(orderResult, resultCode, false);
                    }
                }
            });
        }
    };

    public ServiceClient(Context context, String appId, int mode, int serverVersion, Listener listener) {
        super(context, appId, mode, listener);
        this.serverVersion = serverVersion;
        // The handler is built from the context's main looper, so all posted callbacks run on the
        // UI thread whichever thread creates this object.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public boolean isServerBelow620() {
        // 0x26C is 620, so versions 600 to 619 count as below 620 but not below 600.
        return serverVersion < 0x26C;
    }

    private boolean bindService() {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 145));
        intent.setPackage(StringDecoder.decode(new byte[]{}, 183));
        intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, 93),
                XorStringDecoder.decode(new byte[]{}, 66)));
        // A true result only means the bind request was accepted; the service arrives later,
        // asynchronously, through serviceConnection.onServiceConnected.
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void launchActivity() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(XorStringDecoder.decode(new byte[]{}, 53),
                    StringDecoder.decode(new byte[]{}, 30)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Set only after startActivity returns; if it throws, the flag stays false and the
            // next bindWithRetry step tries the launch again.
            activityLaunched = true;  // Mark that activity has been launched
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 71));
        }
    }

    /**
     * Worked trace with bindAttempts at 0 and every bind failing: attempts goes 1, 2, 3 across
     * three recursive calls; at 3 the chain stops, both counters reset and the listener gets state
     * 3.
     */
    private void bindWithRetry() {
        if (!activityLaunched) {
            launchActivity();
        }

        ++bindAttempts;

        if (bindService()) {
            // Both are reset after an accepted bind, so a later sendCommand or failed registration
            // starts a fresh chain of three attempts.
            activityLaunched = false;  // Reset for next time
            bindAttempts = 0;
        } else if (bindAttempts < 3) {
            bindWithRetry();
        } else {
            activityLaunched = false;  // Reset on failure
            bindAttempts = 0;
            // Listener is checked for null only here; onServiceConnected calls it without a check.
            if (listener != null) {
                listener.onStateChanged(3);
            }
        }
    }

    @Override
    public void initSdk() {
        LOG.init(LOG.LopPrefix.SDKTOAPK);
        // When the Helpers device check is false the helper activity is launched at once, which
        // sets activityLaunched so the retry chain does not launch it again.
        if (!Helpers.isVivoMobile()) {
            launchActivity();
        }

        // The first bind runs 100 ms later on the main handler, giving a just-launched activity
        // time to start; this bind does not increment bindAttempts.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean bound = bindService();
                String initLog = StringDecoder.decode(new byte[]{}, 196) + serverVersion
                        + XorStringDecoder.decode(new byte[]{}, 136) + bound;
                LOG.i(StringDecoder.decode(new byte[]{}, 51), initLog);
                // Only a failed first bind starts bindWithRetry, which allows three more attempts
                // while bindAttempts is still below 3.
                if (!bound && bindAttempts < 3) {
                    bindWithRetry();
                }

            }
        }, 100L);
    }

    public int getVersionCode() {
        return serverVersion;
    }

    public ExecuteServiceAIDL getExecuteService() {
        return executeService;
    }

    public boolean isServerBelow600() {
        return serverVersion < 0x258;
    }

    public void sendCommand(BaseCommand command) {
        String commandLog = StringDecoder.decode(new byte[]{}, 77) + command;
        LOG.i(XorStringDecoder.decode(new byte[]{}, 67), commandLog);
        // The command is held until a connection is set up; onServiceConnected forwards it only
        // when the connection follows a disconnect.
        pendingCommand = command;
        bindWithRetry();
    }

    public void registerWithMode(int mode) {
        try {
            this.mode = mode;
            // When no service is connected, executeService is null; the resulting exception, like
            // a RemoteException, is caught and logged, while the new mode stays stored.
            executeService.registerClient(clientCallback, context.getPackageName(), appId, this.mode, 0x12a3);
        } catch (Exception e) {
            String errorLog = XorStringDecoder.decode(new byte[]{}, 182) + e;
            LOG.e(XorStringDecoder.decode(new byte[]{}, 99), errorLog);
        }
    }
}
