/*
 * Runs as one process-wide instance that sits between a host app and a remote client: it sets up a
 * connector, turns login, pay, recharge, sign-pay, assist-view, vibrate and community requests
 * into commands sent through CommandClient, and routes the results that come back to caller
 * callbacks. initSdk must run first, because it sets appContext, mainHandler, sessionManager and
 * connector, which most other methods use. A request made while checkSdkState is false is stored
 * in fields under a pendingAction code, a loading dialog is shown, and initClient replays the
 * request once the connector reports response code 0. Most public entry points post their work to
 * the main looper, so the callback fields are mostly written and read on that thread. Pay
 * callbacks wait in pendingPayCallbacks under a callback key or trans number until a success,
 * failure or cancel result removes them.
 */
package com.vivo.unionsdk.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.MaskUtils;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.sdkplugin.pay.ResultCallback;
import com.vivo.sdkplugin.callback.VivoPayInfoCallback;
import com.vivo.sdkplugin.order.OrderManager;
import com.vivo.unionsdk.AccountStorage;
import com.vivo.unionsdk.FeatureManager;
import com.vivo.unionsdk.PreferenceStore;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.login.state.ActivityStateListener;
import com.vivo.unionsdk.login.state.LoginStateDispatcher;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.remote.BaseSdkConnector;
import com.vivo.unionsdk.remote.LoaderController;
import com.vivo.unionsdk.remote.ServiceClient;
import com.vivo.unionsdk.login.LoginNotifier;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * Holds three kinds of state: setup objects built once by initSdk, single-slot callbacks that one
 * result delivery clears, and deferred request arguments that initClient reads when it replays
 * pendingAction.
 */
public class VivoUnionManager {

    /**
     * Created lazily by the synchronized getInstance; the private constructor means no other
     * instance exists.
     */
    private static VivoUnionManager instance;
    /**
     * Counter behind nextRequestSequence, starting at 0; rechargeOrder uses its values as trans
     * numbers.
     */
    private static int requestSequence = 0;
    /**
     * Application context set by initSdk and cleared by releaseContext; initSdk does nothing while
     * it is non-null, and checkSdkState throws while it is null.
     */
    private Context appContext;
    /**
     * Activity kept for a deferred request so that initClient can replay it; the replays for pay
     * (1) and sign-pay (5) set it back to null.
     */
    private Activity activity;
    /**
     * App type taken from the config; branches below treat 0, 1 and 2 differently, and payOrder
     * also checks for -1.
     */
    private int appType;
    private String packageName;
    private Handler mainHandler;
    private FeatureManager featureManager;
    /**
     * Gatekeeper for pay, jump, withhold and vibrate abilities; several methods dereference it
     * directly, so they assume initSdk has run.
     */
    private PayFlowHelper sessionManager;
    /**
     * Connector whose getState value drives checkSdkState: 0 means ready, and some other values
     * cause a restart.
     */
    private LoaderController connector;
    private VivoPayInfo payInfo;
    private VivoPayCallback payCallback;
    private VivoRechargeInfo rechargeInfo;
    private VivoPayInfoCallback payInfoCallback;
    /**
     * Single-slot listener; each sendCommandWithListener call replaces it, and
     * sendCommandListenerEvent does not clear it.
     */
    private ResultCallback commandListener;
    private VivoExitCallback exitCallback;
    /**
     * Built lazily on the main thread by registerAccountCallback; as a set, it keeps only one
     * entry when the same callback is registered twice.
     */
    private HashSet<VivoAccountCallback> accountCallbacks;
    private VivoCommunityCallback communityCallback;
    private VivoRealNameInfoCallback realNameInfoCallback;
    private VibrateStatusCallback vibrateStatusCallback;
    private ProgressDialog progressDialog;
    // Request that is replayed once the client is ready (-1: none)
    private int pendingAction = -1;
    /**
     * showAssist checks this flag: with no cached account, the assist view is shown only while the
     * flag is true.
     */
    private boolean initialized = true;
    private int payChannelType;
    private boolean selfCheck = true;
    /**
     * pendingAccount through pendingExtra hold the registerLogin arguments for replay under
     * pendingAction 4; initClient replays only if pendingAccount is non-null.
     */
    private String pendingAccount;
    private String pendingToken;
    private String pendingTel;
    private String pendingExtra;
    private SignPayInfo signPayInfo;
    private SignPayResultCallback signPayCallback;
    /**
     * Thread built once in initClient; it sends a hide-assist command when the JVM shuts down.
     */
    private Thread shutdownHook = null;
    /**
     * Maps a payment's callback key (payOrder paths) or trans number (rechargeOrder) to its
     * callback until a result arrives or checkPendingOrders fails all of them.
     */
    private HashMap<String, VivoPayCallback> pendingPayCallbacks = new HashMap<>();
    /**
     * Keyed by the sign info's cp agreement number; deliverSignPayResult removes the entry when it
     * calls it.
     */
    private HashMap<String, SignPayResultCallback> pendingSignCallbacks = new HashMap<>();
    /**
     * Limits how often checkPendingOrders re-shows the assist view; after five increments it
     * stops.
     */
    private int retryCount;
    /**
     * Cached two-element x,y pair for the assist view; loaded from AccountStorage the first time
     * it is needed, or set by saveAssistPosition.
     */
    private int[] assistPosition;
    /**
     * Set true by startOrderHandler and false when registerMissOrderHandler finds signed pay
     * unsupported; checkMissOrders and reportOrderComplete return early while it is false.
     */
    private boolean sdkReady;
    private OrderManager orderManager;
    private MissOrderEventHandler missOrderHandler;
    private SecretaryHandler secretaryHandler;
    /**
     * Set by registerSecretary; notifyMessageCountChanged forwards counts only after this is true.
     */
    private boolean secretaryRegistered = false;
    /**
     * Callbacks from sendUnionCommand keyed by command key; a second request with the same key
     * replaces the first callback.
     */
    private Map<String, VivoCallback> pendingCallbacks = new HashMap<>();
    private FillRealNameCallback realNameCallback;

    /**
     * Restarts the connector when one fixed package sends either of two package broadcasts that
     * registerReceiver subscribes to.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
            final String action = intent.getAction();
            Uri uri = intent.getData();
            // The package name is the scheme-specific part of the data URI; with no data the value
            // is null, and the equals check below then fails.
            String installPkg = uri != null ? uri.getSchemeSpecificPart() : null;
            LOG.i (XorStringDecoder.decodeXor (new byte[0], 26),
                    StringDecoder.decrypt2 (new byte[0], 232) + action + XorStringDecoder.decodeXor (new byte[0], 168) + installPkg);
            // Both matching actions do the same thing; any other package or action is ignored.
            if (StringDecoder.decrypt2 (new byte[0], 176).equals (installPkg))
            {
                if (XorStringDecoder.decodeXor (new byte[0], 15).equals (action))
                {
                    // Removing the queued task before posting again means a burst of broadcasts
                    // within 500 ms leads to a single restart.
                    mainHandler.removeCallbacks (refreshTask);
                    mainHandler.postDelayed (refreshTask, 500);
                }
                else
                {
                    if (XorStringDecoder.decodeXor (new byte[0], 126).equals (action))
                    {
                        mainHandler.removeCallbacks (refreshTask);
                        mainHandler.postDelayed (refreshTask, 500);
                        return;
                    }
                    return;
                }
            }
        }
    };
    /**
     * Restarts the connector and clears the session's in-progress state, so that a pay flow that
     * was running before the restart does not stay marked as running.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            VivoUnionManager.this.connector.start();
            if (sessionManager != null) {
                sessionManager.clearInProgress();
            }
        }
    };

    private VivoUnionManager () {
    }

    /**
     * Lazy creation is synchronized, so two threads calling this at once still get the same
     * object.
     */
    public static synchronized VivoUnionManager getInstance () {
        if (instance == null)
        {
            instance = new VivoUnionManager ();
        }
        return instance;
    }

    /**
     * Subscribes packageReceiver to two actions; the data scheme must be on the filter, because
     * Android does not deliver an intent that carries a data URI to a filter with no data spec.
     */
    private void registerReceiver () {
        IntentFilter filter = new IntentFilter ();
        filter.addAction (XorStringDecoder.decodeXor (new byte[0], 34));
        filter.addAction (StringDecoder.decrypt2 (new byte[0], 170));
        filter.addDataScheme (XorStringDecoder.decodeXor (new byte[0], 50));
        this.appContext.registerReceiver (this.packageReceiver, filter);
    }

    /**
     * Reports a fixed event; both pay paths call it once sessionManager has accepted a payment.
     */
    private void notifyCompatibleClients () {
        String[] param = new String[]{XorStringDecoder.decodeXor (new byte[0], 232)};
        ReportHelper.reportEvent (this.appContext, XorStringDecoder.decodeXor (new byte[0], 173), param);
    }

    /**
     * Sends the miss-order command, then builds the OrderManager, then sets sdkReady;
     * checkMissOrders and reportOrderComplete need both the manager and the flag.
     */
    private void startOrderHandler () {
        MissOrderHandlerCommand command = new MissOrderHandlerCommand ();
        CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), command);
        this.orderManager = new OrderManager (this.appContext, this.missOrderHandler);
        this.sdkReady = true;
    }

    /**
     * After this runs, notifyMessageCountChanged starts passing counts to secretaryHandler.
     */
    private void registerSecretary () {
        RegisterSecretaryCommand command = new RegisterSecretaryCommand ();
        CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), command);
        this.secretaryRegistered = true;
    }

    /**
     * Turns login/activity state codes into assist-view and feature-manager calls, and forwards
     * configuration changes to the server.
     */
    private void initLoginListeners () {
        LoginStateDispatcher.getInstance ().addListener (new ActivityStateListener () {
            @Override
            public void onStateChanged (int stateCode) {
                switch (stateCode) {
                    // State 5: hide the assist view after 200 ms, and pause the feature manager
                    // for app type 0.
                    case 0x05:
                        VivoUnionManager.this.hideAssist (200L,
                                XorStringDecoder.decodeXor (new byte[0], 194));
                        if (VivoUnionManager.this.appType == 0) {
                            VivoUnionManager.this.featureManager.onPause ();
                            break;
                        }
                        break;
                    case 0x04:
                        // The negated condition equals appType being 0 or 1; only those types move
                        // the feature manager back to the foreground, and only when it is in the
                        // background.
                        if (!(VivoUnionManager.this.appType != 0 && VivoUnionManager.this.appType != 1) && VivoUnionManager.this.featureManager.isInBackground ()) {
                            VivoUnionManager.this.featureManager.onReturnForeground ();
                        }
                        VivoUnionManager.this.showAssist (
                                StringDecoder.decrypt2 (new byte[0], 6));
                        if (VivoUnionManager.this.appType == 0) {
                            VivoUnionManager.this.featureManager.onResume ();
                            break;
                        }
                        break;
                    // State 6 is checked again after 200 ms, so a move out of state 6 within that
                    // window skips the logout (code 20001) and the background transition.
                    case 0x06:
                        mainHandler.postDelayed (new Runnable() {
                            @Override
                            public void run () {
                                if (LoginStateDispatcher.getInstance ().getState () == 6) {
                                    VivoUnionManager.this.requestLogout (20001);
                                    if (!(VivoUnionManager.this.appType != 0 && VivoUnionManager.this.appType != 1) && VivoUnionManager.this
                                            .featureManager.isInBackground () == false) {
                                        VivoUnionManager.this.featureManager.onEnterBackground ();
                                    }
                                }
                            }
                        }, 200);
                        break;
                    // State 7 hides the assist view at once (delay 0) instead of after 200 ms as
                    // state 5 does.
                    case 0x07:
                        VivoUnionManager.this.hideAssist (0L,
                                XorStringDecoder.decodeXor (new byte[0], 3));
                        if (VivoUnionManager.this.appType == 0) {
                            VivoUnionManager.this.featureManager.onPause ();
                            break;
                        }
                        break;
                }
            }
        });
        this.appContext.registerComponentCallbacks (new ComponentCallbacks () {
            @Override
            public void onConfigurationChanged (Configuration newConfig) {
                // Forwarded only when checkSdkState(false) is true, that is when the connector
                // state is 0; in other states the change is dropped.
                if (VivoUnionManager.this.checkSdkState (false)) {
                    CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (),
                            new ConfigurationChangedCommand ());
                }
            }

            @Override
            public void onLowMemory () {
            }
        });
    }

    /**
     * Fails every outstanding pay callback with -100 and empties the map, then, when an activity
     * is current, the plugin is a ServiceClient at 620 or above, and retryCount is under 5, shows
     * the assist view again.
     */
    public void checkPendingOrders () {
        boolean activityExists = LoginStateDispatcher.getInstance ().getCurrentActivity () != null;
        LOG.i (StringDecoder.decrypt2 (new byte[0], 114), XorStringDecoder.decodeXor (new byte[0], 252) + activityExists);
        try {
            for (Map.Entry<String, VivoPayCallback> entry : this.pendingPayCallbacks.entrySet ()) {
                String str = entry.getKey ();
                VivoPayCallback callback = entry.getValue ();
                // Each callback gets an OrderResultInfo that holds only the key as its trans
                // number, because the original order details are not kept in the map.
                notifyPayResult (-100, new OrderResultInfo.Builder ().transNo (str).build (), callback);
            }
            this.pendingPayCallbacks.clear ();
            BaseSdkConnector plugin = this.connector.getPlugin ();
            // Any one of these conditions ends the method after the callbacks are cleared; for
            // example, the sixth call with every other condition met stops here because retryCount
            // has reached 5.
            if (!(plugin instanceof ServiceClient) || !activityExists || ((ServiceClient) plugin)
                    .isServerBelow620 () || this.retryCount >= 5) {
                return;
            }
            this.retryCount++;
            LOG.d (StringDecoder.decrypt2 (new byte[0], 93), StringDecoder.decrypt2 (new byte[0], 143));
            showAssist (StringDecoder.decrypt2 (new byte[0], 99));
        } catch (Exception e) {
            LOG.e (StringDecoder.decrypt2 (new byte[0], 26), StringDecoder.decrypt2 (new byte[0], 223) + e);
        }
    }

    /**
     * Once this is null, initSdk can run again, checkSdkState throws, and the methods that check
     * appContext return early.
     */
    public void releaseContext () {
        this.appContext = null;
    }

    public void initSdk (Context context, final String appId, boolean delayedInit, VivoConfigInfo config) {
        // A second call is ignored while a context is held, so the config and connector from the
        // first call stay in place.
        if (this.appContext != null) {
            LOG.w (XorStringDecoder.decodeXor (new byte[0], 116),
                    XorStringDecoder.decodeXor (new byte[0], 25));
            return;
        }
        // Stores the application context instead of the passed context, so the manager does not
        // hold on to an Activity.
        this.appContext = context.getApplicationContext ();
        this.initialized = true;
        SdkConfigManager.getInstance ().init (context, appId, config);
        this.selfCheck = config.isSelfCheck ();
        this.appType = config.getAppType ();
        this.packageName = this.appContext.getPackageName ();
        LOG.i (XorStringDecoder.decodeXor (new byte[0], 152), StringDecoder.decrypt2 (new byte[0], 170) + this.packageName);
        // mainHandler must exist before registerReceiver and initLoginListeners, because their
        // callbacks post to it, and before any runOnMainThread call, which drops work while it is
        // null.
        this.mainHandler = new Handler (this.appContext.getMainLooper ());
        this.featureManager = new FeatureManager (this.appContext, this.appType);
        registerReceiver ();
        this.sessionManager = new PayFlowHelper (this.appContext);
        this.connector = new LoaderController (this.appContext, appId, this.appType);
        // When SdkStarter is disabled the connector is not started here; initClient then only
        // records the response code through setDelay.
        if (SdkStarter.getInstance ().isEnabled ()) {
            this.connector.start ();
        }
        initLoginListeners ();
    }

    /**
     * Needs a non-empty cp agreement number; otherwise it reports -1 at once with info built from
     * payInfo, which may be null. It then marks the payment as withhold and goes through
     * payWithCpOrder, which also needs a cp order number.
     */
    public void payWithHoldPay (Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        if (payInfo == null || TextUtils.isEmpty (payInfo.getCpAgreementNo ())) {
            notifyPayResult (-1, OrderResultInfo.fromOrderResultInfo (payInfo), payCallback);
            return;
        }
        payInfo.setWithHoldPay (true);
        payWithCpOrder (activity, payInfo, payCallback);
    }

    /**
     * Runs when the connector reports a response; only code 0 with a live context goes on to set
     * up caches, send launch and reconnect commands, restore the cached login, and replay the
     * deferred request.
     */
    public void initClient (int responseCode) {
        if (this.appContext != null) LOG.i (XorStringDecoder.decodeXor (new byte[0], 158),
                XorStringDecoder.decodeXor (new byte[0], 24) + responseCode + StringDecoder.decrypt2 (new byte[0], 149)
                    + String.valueOf (this.connector.getPlugin ()) + XorStringDecoder.decodeXor
                    (new byte[0], 125) + getAppTypeFor (this.appContext, this.appContext.getPackageName ()) + StringDecoder.decrypt2
                    (new byte[0], 177) + "4771"
                        + StringDecoder.decrypt2 (new byte[0], 39) + StringDecoder.decrypt2 (new byte[0], 218) + StringDecoder.decrypt2 (new byte[0],
                        159) + this.appContext.getPackageName ());
        // While SdkStarter is disabled, the code is only stored through setDelay and none of the
        // setup below runs.
        if (!SdkStarter.getInstance ().isEnabled ()) {
            LOG.i (StringDecoder.decrypt2 (new byte[0], 251), XorStringDecoder.decodeXor (new byte[0], 44));
            SdkStarter.getInstance ().setDelay (responseCode);
            return;
        }
        if (responseCode != 0) {
            return;
        }
        if (this.appContext == null) {
            return;
        }
        // AccountCache and CommandClient must be set up, and CommandClient must know the current
        // plugin, before any command is sent.
        AccountCache.getInstance ().init (this.appContext);
        CommandClient.getInstance ().init (this.appContext);
        CommandClient.getInstance ().onInvokerChanged (this.connector.getPlugin ());
        ClientLaunchCommand launchCommand = new ClientLaunchCommand ();
        launchCommand.setParams (ChannelInfoManager.getInstance ().getChannel (), Helpers.formatPackageVersion (this.appContext));
        CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), launchCommand);
        CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), new ClientReconnectRemoteCommand ());
        // A cached account for this package is sent back to the server as restored login state; a
        // valid entry also carries the parent entry looked up by its account, when one exists.
        PayParams info = AccountCache.getInstance ().findInfo (this.appContext.getPackageName ());
        if (info != null) {
            LOG.d (StringDecoder.decrypt2 (new byte[0], 145),
                    XorStringDecoder.decodeXor (new byte[0], 210) + info.getOpenId ());
            RestoreLoginStateCommand command = new RestoreLoginStateCommand ();
            command.setCommandPrams (info);
            if (info.isValid ()) {
                PayParams parent = AccountCache.getInstance ().getInfo (info.getAccount ());
                if (parent != null) {
                    LOG.d (XorStringDecoder.decodeXor (new byte[0], 158),
                            StringDecoder.decrypt2 (new byte[0], 71) + parent.getOpenId ());
                    command.addParentParam (parent);
                }
            }
            CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), command);
        }
        // Resumes the session manager, clears report cookies, and tells the feature manager that
        // the app launched for types 0 and 1.
        this.sessionManager.resumeAfterPause ();
        ReportHelper.clearCookies (this.appContext);
        if (this.appType == 0 || this.appType == 1) {
            this.featureManager.onLaunch ();
        }
        // The hook thread is built only once, but registration runs on every successful
        // initClient; Runtime.addShutdownHook throws IllegalArgumentException for a hook that is
        // already registered, and the catch logs it.
        if (this.shutdownHook == null) {
            this.shutdownHook = ThreadUtils.sThreadFactory.newThread (new Runnable() {
                @Override
                public void run () {
                    LOG.i (XorStringDecoder.decodeXor (new byte[0], 84),
                            StringDecoder.decrypt2 (new byte[0], 230));
                    VivoUnionManager.this.sendHideAssistCommand (VivoUnionManager.this.packageName, 0L,
                            XorStringDecoder.decodeXor (new byte[0], 48));
                }
            });
        }
        try {
            Runtime.getRuntime ().addShutdownHook (this.shutdownHook);
        } catch (Exception e) {
            LOG.e (XorStringDecoder.decodeXor (new byte[0], 51), XorStringDecoder.decodeXor (new byte[0], 57), e);
        }
        showAssist (XorStringDecoder.decodeXor (new byte[0], 80));
        // Replays the stored request by calling the same public method, which checks readiness
        // again. Only actions 1 and 5 set their stored fields back to null afterwards, and action
        // 6 shows no dialog, so it dismisses none.
        int action = this.pendingAction;
        if (action == 0) {
            dismissLoadingDialog (this.activity);
            if (this.activity != null) {
                jumpToAccount (this.activity);
            }
        } else if (action == 1) {
            dismissLoadingDialog (this.activity);
            if (!(this.activity == null || this.payInfo == null || this.payCallback == null)) {
                payOrder (this.activity, this.payInfo, this.payCallback);
                this.activity = null;
                this.payInfo = null;
                this.payCallback = null;
            }
        } else if (action == 2) {
            dismissLoadingDialog (this.activity);
            if (!(this.activity == null || this.payInfo == null || this.payCallback == null)) {
                payOrderWithChannel (this.activity, this.payInfo, this.payCallback, this.payChannelType);
            }
        } else if (action == 3) {
            dismissLoadingDialog (this.activity);
            if (!(this.activity == null || this.rechargeInfo == null || this.payCallback == null)) {
                rechargeOrder (this.activity, this.rechargeInfo, this.payCallback);
            }
        } else if (action == 4) {
            dismissLoadingDialog (this.activity);
            if (!(this.activity == null || this.pendingAccount == null)) {
                registerLogin (this.activity, this.pendingAccount, this.pendingToken, this.pendingTel, this.pendingExtra);
            }
        } else if (action == 5) {
            dismissLoadingDialog (this.activity);
            if (!(this.activity == null || this.signPayInfo == null || this.signPayCallback == null)) {
                signPay (this.activity, this.signPayInfo, this.signPayCallback);
                this.activity = null;
                this.signPayInfo = null;
                this.signPayCallback = null;
            }
        } else if (action == 6) {
            startOrderHandler ();
        }
    }

    /**
     * Needs registerMissOrderHandler to have finished through startOrderHandler: it logs and
     * returns while sdkReady is false, and it throws if the manager is missing despite the flag.
     */
    public void checkMissOrders (String message) {
        if (!this.sdkReady) {
            LOG.e (XorStringDecoder.decodeXor (new byte[0], 85), XorStringDecoder.decodeXor (new byte[0], 127));
            return;
        }
        if (this.orderManager == null) {
            throw new RuntimeException (XorStringDecoder.decodeXor (new byte[0], 78));
        }
        // The query runs later on the main thread, while the event below is reported right away on
        // the caller's thread.
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                VivoUnionManager.this.orderManager.queryOrders ();
            }
        });
        String[] strArr = new String[]{};
        ReportHelper.reportEvent (this.appContext, XorStringDecoder.decodeXor (new byte[0], 219), strArr);
    }

    /**
     * Fills account fields on payInfo according to appType and returns its map with the open id
     * added: for type 1 it copies uid, ext uid and token from the cached account, for type 2 uid
     * becomes ext uid, and other types only log.
     */
    private Map<String, String> buildPayParams (VivoPayInfo payInfo) {
        PayParams info;
        String openId = null;
        if (this.appType == 1) {
            info = AccountCache.getInstance ().findInfo (this.packageName);
            if (info != null) {
                openId = info.getOpenId ();
                payInfo.setUid (info.getUid ());
                payInfo.setExtUid (info.getOpenId ());
                payInfo.setToken (info.getToken ());
            }
        } else if (this.appType == 2) {
            payInfo.setUid (payInfo.getExtUid ());
        } else {
            LOG.e (XorStringDecoder.decodeXor (new byte[0], 239), StringDecoder.decrypt2 (new byte[0], 12));
        }
        Map<String, String> map = payInfo.toMapParams ();
        // The open id is non-null only for type 1 with a cached account, so for every other path
        // the map holds null under this key.
        map.put (XorStringDecoder.decodeXor (new byte[0], 67), openId);
        return map;
    }

    private String getPackageNameField () {
        return this.packageName;
    }

    private int getAppTypeField () {
        return this.appType;
    }

    /**
     * Requires a cp order number; otherwise it reports -1 at once. A valid payment is marked as
     * pushed by the SDK and then passed to payOrder.
     */
    public void payWithCpOrder (Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        if (payInfo == null || TextUtils.isEmpty (payInfo.getCpOrderNo ())) {
            notifyPayResult (-1, OrderResultInfo.fromOrderResultInfo (payInfo), callback);
        } else {
            payInfo.setPushBySdk (true);
            payOrder (activity, payInfo, callback);
        }
    }

    /**
     * Same behaviour as payWithCpOrder; no channel type is added.
     */
    public void payWithoutChannel (Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        payWithCpOrder (activity, payInfo, callback);
    }

    /**
     * Same check as payWithCpOrder, but it continues through payOrderWithChannel so the channel
     * type goes into the command map.
     */
    public void payWithChannel (Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payChannelType) {
        if (payInfo == null || TextUtils.isEmpty (payInfo.getCpOrderNo ())) {
            notifyPayResult (-1, OrderResultInfo.fromOrderResultInfo (payInfo), callback);
            return;
        }
        payInfo.setPushBySdk (true);
        payOrderWithChannel (activity, payInfo, callback, payChannelType);
    }

    private void removePendingPay (String transNo) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 140), StringDecoder.decrypt2 (new byte[0], 91) + transNo);
        this.pendingPayCallbacks.remove (transNo);
    }

    /**
     * Picks how to open the forum from two facts: whether this package has a cached account, and
     * the version code of the client app looked up by Helpers.
     */
    private void jumpToForum () {
        String packageName;
        Map params;
        int versionCode = Helpers.getAppVersionCode (this.appContext, XorStringDecoder.decodeXor (new byte[0], 191));
        int state = AccountCache.getInstance ().findInfo (this.packageName) != null ? 1 : 0;
        // Logged in at version 600 or above: 1540 and above send an indirect jump command, and
        // below that a direct jump uses a URI template with this package name put into it.
        if (state != 0 && versionCode >= 600) {
            if (versionCode >= 1540) {
                JumpIndirectCommand command = new JumpIndirectCommand ();
                command.setParams (VivoConstants.JumpType.FORUM);
                CommandClient.getInstance ().sendCommandToServer (this.packageName, command);
            } else {
                Map params2 = new HashMap ();
                params2.put (StringDecoder.decrypt2 (new byte[0], 216), XorStringDecoder.decodeXor (new byte[0], 223));
                params2.put (XorStringDecoder.decodeXor (new byte[0], 71), StringDecoder.decrypt2 (new byte[0], 22));
                packageName = this.packageName;
                JumpUtils.jumpTo (getCurrentActivity (), StringDecoder.decrypt2 (new byte[0], 92).replace (XorStringDecoder.decodeXor (
                        new byte[0], 88), packageName), this.packageName, params2);
            }
        } else if (state != 0 || versionCode < 1500) {
            Map params3 = new HashMap ();
            params3.put (XorStringDecoder.decodeXor (new byte[0], 36), String.valueOf (26));
            params3.put (XorStringDecoder.decodeXor (new byte[0], 191), String.valueOf (true));
            Map map = params3;
            JumpUtils.jumpToClientActivity (getCurrentActivity (), XorStringDecoder.decodeXor (new byte[0], 1), this.appContext
                    .getPackageName (), map);
        } else {
            // Logged out with a client at 1500 or above: a jump of type 2 with a single flag.
            params = new HashMap ();
            params.put (XorStringDecoder.decodeXor (new byte[0], 139), String.valueOf (true));
            JumpUtils.jumpTo (getCurrentActivity (), 2, this.packageName, params);
        }
    }

    /**
     * Does nothing when no listener is registered; the listener stays after firing, so later
     * events reach it too.
     */
    public void sendCommandListenerEvent (int messageID) {
        if (this.commandListener != null) {
            this.commandListener.onResult (messageID);
        }
    }

    /**
     * Passes the info to the callback from sendCommandWithPayInfoCallback, which stays registered
     * until clearPayInfoCallback.
     */
    public void dispatchPayInfo (VivoPayInfo info) {
        if (this.payInfoCallback != null) {
            this.payInfoCallback.onPayInfo (info);
        }
    }

    /**
     * Returns null before initSdk, because connector is created there.
     */
    public BaseSdkConnector getConnectorState () {
        return this.connector == null ? null : this.connector.getPlugin ();
    }

    public Activity getCurrentActivity () {
        return LoginStateDispatcher.getInstance ().getCurrentActivity ();
    }

    /**
     * Restarts only when the state is not 0; a ready connector is left alone and the call is only
     * logged.
     */
    public void refreshConnector () {
        if (this.connector != null) {
            if (this.connector.getState () == 0) {
                LOG.d (StringDecoder.decrypt2 (new byte[0], 155), XorStringDecoder.decodeXor (new byte[0], 17));
            } else {
                this.connector.start ();
            }
        }
    }

    public void clearCommandListener () {
        this.commandListener = null;
    }

    public void clearPayInfoCallback () {
        this.payInfoCallback = null;
    }

    /**
     * Posted to the main thread; it stops silently when not initialized (after the toast from
     * isInitialized), and only logs when the session manager reports no pay ability.
     */
    public void cancelVibrate () {
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    if (VivoUnionManager.this.sessionManager.supportsPayAbility ()) {
                        CancelVibrateCommand command = new CancelVibrateCommand ();
                        CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), command);
                        return;
                    }
                    LOG.w (XorStringDecoder.decodeXor (new byte[0], 183), StringDecoder.decrypt2 (new byte[0], 71));
                }
            }
        });
    }

    /**
     * The callback is stored first, so both the immediate answers (1 not ready, 2 unsupported) and
     * a later server reply go through onVibrateStatusReceived; a second query before the reply
     * replaces the first callback.
     */
    public void queryVibrateStatus (final VibrateStatusCallback vibrateStatusCallback) {
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                VivoUnionManager.this.vibrateStatusCallback = vibrateStatusCallback;
                if (!VivoUnionManager.this.isInitialized ()) {
                    VivoUnionManager.this.onVibrateStatusReceived (1);
                } else if (!VivoUnionManager.this.sessionManager.supportsPayAbility ()) {
                    VivoUnionManager.this.onVibrateStatusReceived (2);
                } else {
                    QueryVibrateEnableStatusCommand command = new QueryVibrateEnableStatusCommand ();
                    CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), command);
                }
            }
        });
    }

    /**
     * One-shot: the callback is cleared after it fires, so later replies are dropped.
     */
    public void onVibrateStatusReceived (int status) {
        if (this.vibrateStatusCallback != null) {
            this.vibrateStatusCallback.onReceivedVibrateStatus (status);
            this.vibrateStatusCallback = null;
        }
    }

    /**
     * Same gating as cancelVibrate; the effect id is passed through unchanged.
     */
    public void setVibrateEffect (final int effectID) {
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    if (VivoUnionManager.this.sessionManager.supportsPayAbility ()) {
                        GameVibrateCommand command = new GameVibrateCommand ();
                        command.setEffectID (effectID);
                        CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), command);
                        return;
                    }
                    LOG.w (StringDecoder.decrypt2 (new byte[0], 102), XorStringDecoder.decodeXor (new byte[0], 222));
                }
            }
        });
    }

    /**
     * The requestSequence argument is the key signPay used, the cp agreement number; it hides the
     * static field of the same name.
     */
    public void deliverSignPayResult (String status, String resultMessage, String requestSequence) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 201),
                StringDecoder.decrypt2 (new byte[0], 76) + status + StringDecoder.decrypt2 (new byte[0], 117) + resultMessage
                    + XorStringDecoder.decodeXor (new byte[0], 136) + requestSequence);
        if (!TextUtils.isEmpty (requestSequence)) {
            // Defaults to -100 when status is empty or not an integer; for example "0" gives 0 and
            // "abc" gives -100 after a logged NumberFormatException.
            int statusCode = -100;
            try {
                if (!TextUtils.isEmpty (status)) {
                    statusCode = Integer.valueOf (status).intValue ();
                }
            } catch (NumberFormatException e) {
                LOG.i (StringDecoder.decrypt2 (new byte[0], 235), e.toString ());
            }
            // remove returns the callback and deletes it in one step, so a repeated result for the
            // same key finds nothing.
            SignPayResultCallback callback = (SignPayResultCallback) this.pendingSignCallbacks.remove (requestSequence);
            if (callback != null) {
                callback.onSignPayResult (statusCode, resultMessage);
            }
        }
    }

    private void logPayInfo (VivoPayInfo info) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 122), StringDecoder.decrypt2 (new byte[0], 107) + info);
    }

    public boolean isSelfCheck () {
        return this.selfCheck;
    }

    /**
     * Needs connector state 0 and withhold ability; unlike most callers it uses the form that
     * shows no toast.
     */
    public void showSecretaryView () {
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.checkSdkState (false) && VivoUnionManager.this.sessionManager.supportsWithholdAbility ()) {
                    ShowSecretaryCommand command = new ShowSecretaryCommand ();
                    CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.getPackageNameField (), command);
                }
            }
        });
    }

    /**
     * Logout from the public API uses code 20002; exit confirmation uses 20000 and the state-6
     * listener uses 20001.
     */
    public void logout () {
        requestLogout (20002);
    }

    /**
     * Checks readiness first, then jump ability; the level goes into the command unchanged.
     */
    public void showCoolLight (final int level) {
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (!VivoUnionManager.this.isInitialized ()) {
                    return;
                }
                if (!VivoUnionManager.this.sessionManager.supportsJumpAbility ()) {
                    LOG.w (XorStringDecoder.decodeXor (new byte[0], 86), StringDecoder.decrypt2 (new byte[0], 234));
                    return;
                }
                ShowCoolLightCommand coolLightCommand = new ShowCoolLightCommand ();
                coolLightCommand.setLevel (level);
                CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), coolLightCommand);
            }
        });
    }

    /**
     * Both this and refreshAssistView go through showAssist and differ only in the reason string
     * they pass.
     */
    public void showAssistView () {
        showAssist (XorStringDecoder.decodeXor (new byte[0], 54));
    }

    public void refreshAssistView () {
        showAssist (StringDecoder.decrypt2 (new byte[0], 84));
    }

    /**
     * Types other than 0 and 2 send a logout command to the server; types 0 and 2 only clear the
     * session's in-progress state.
     */
    public void requestLogout (int errorCode) {
        if (this.appType != 0 && this.appType != 2) {
            boolean installed;
            if (this.appContext == null) {
                return;
            }
            if (AccountCache.getInstance ().findInfo (this.appContext.getPackageName ()) != null) {
                installed = true;
            } else {
                installed = false;
            }
            LOG.i (XorStringDecoder.decodeXor (new byte[0], 224),
                    XorStringDecoder.decodeXor (new byte[0], 62) + errorCode + StringDecoder.decrypt2 (new byte[0], 247) + installed);
            // Skipped only when the client is below 1500 and no account is cached; for example,
            // version 1400 with a cached account still sends the command.
            if (1500 > Helpers.getAppVersionCode (this.appContext, StringDecoder.decrypt2 (new byte[0], 32))
                    && !installed) {
                return;
            }
            ClientRequestLogoutCommand command = new ClientRequestLogoutCommand ();
            command.setCommandParams (errorCode);
            CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), command);
            return;
        }
        if (this.sessionManager != null) {
            this.sessionManager.clearInProgress ();
        }
    }

    /**
     * Opens the account screen through a JumpCommand of type 2 when ready; otherwise stores the
     * activity under pendingAction 0 and shows the loading dialog for initClient to replay. A null
     * activity is ignored.
     */
    public void jumpToAccount (final Activity outActivity) {
        if (outActivity != null) {
            runOnMainThread (new Runnable() {
                @Override
                public void run () {
                    if (VivoUnionManager.this.isInitialized ()) {
                        ChannelInfoManager.getInstance ().loadChannel ();
                        VivoUnionManager.this.pendingAction = -1;
                        // sessionManager.requestPay decides whether the jump may go ahead; when it
                        // refuses, nothing is sent and no callback fires.
                        if (VivoUnionManager.this.sessionManager.requestPay (outActivity, VivoUnionManager.this.appType)) {
                            boolean existWechatSuspend;
                            Map<String, String> params = new HashMap<> ();
                            params.put (StringDecoder.decrypt2 (new byte[0], 219), String.valueOf (false));
                            String tokenFromPackage = AccountStorage.getInstance (VivoUnionManager.this.appContext).getLoginToken ();
                            params.put (StringDecoder.decrypt2 (new byte[0], 0), tokenFromPackage);
                            // A boolean stored under the activity's package name adds a third
                            // parameter set to true; by default only the false flag and the login
                            // token are sent.
                            if (PreferenceStore.getInstance (outActivity).getBoolean (outActivity.getPackageName (), false)) {
                                existWechatSuspend = true;
                            } else {
                                existWechatSuspend = false;
                            }
                            if (existWechatSuspend) {
                                LOG.i (XorStringDecoder.decodeXor (new byte[0], 229), XorStringDecoder.decodeXor (new byte[0], 155));
                                params.put (StringDecoder.decrypt2 (new byte[0], 175), String.valueOf (true));
                            }
                            String[] strArr = new String[0];
                            ReportHelper.reportEvent (VivoUnionManager.this.appContext, XorStringDecoder.decodeXor (new byte[0], 93), strArr);
                            JumpCommand jumpCommand = new JumpCommand (outActivity, 2, params);
                            CommandClient.getInstance ().sendCommandToServer (outActivity.getPackageName (), jumpCommand);
                            return;
                        }
                        return;
                    }
                    VivoUnionManager.this.pendingAction = 0;
                    VivoUnionManager.this.activity = outActivity;
                    VivoUnionManager.this.showLoadingDialog (outActivity);
                    LOG.i (XorStringDecoder.decodeXor (new byte[0], 160), XorStringDecoder.decodeXor (new byte[0], 255));
                }
            });
        }
    }

    /**
     * Fails with a log until registerSecretary has run; after that it needs secretaryHandler,
     * which registerSecretaryHandler sets before calling registerSecretary.
     */
    public void notifyMessageCountChanged (int count) {
        if (!this.secretaryRegistered) {
            LOG.e (XorStringDecoder.decodeXor (new byte[0], 58), XorStringDecoder.decodeXor (new byte[0], 214));
            return;
        }
        this.secretaryHandler.onMessageCountChanged (count);
    }

    /**
     * With an exit callback waiting, it sends logout code 20000 before confirming, then clears the
     * callback so it fires only once; the session's in-progress state is cleared in every case.
     */
    public void onExitConfirmed (String reason) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 65), StringDecoder.decrypt2 (new byte[0], 80) + reason);
        if (this.exitCallback != null) {
            requestLogout (20000);
            this.exitCallback.onExitConfirm ();
            this.exitCallback = null;
        }
        if (this.sessionManager != null) {
            this.sessionManager.clearInProgress ();
        }
    }

    /**
     * Cancels without a logout; the callback is cleared after it fires.
     */
    public void onExitCanceled (String reason) {
        LOG.d (XorStringDecoder.decodeXor (new byte[0], 84), StringDecoder.decrypt2 (new byte[0], 95) + reason);
        VivoExitCallback callback = this.exitCallback;
        if (callback != null) {
            callback.onExitCancel ();
            this.exitCallback = null;
        }
    }

    /**
     * Only SECRETARY and FORUM do anything; other types, a null type or a missing context do
     * nothing apart from the logs for the last two.
     */
    public void jumpByType (VivoConstants.JumpType type) {
        if (type == null) {
            LOG.e (StringDecoder.decrypt2 (new byte[0], 252), StringDecoder.decrypt2 (new byte[0], 117));
        } else if (this.appContext == null) {
            LOG.e (StringDecoder.decrypt2 (new byte[0], 198), StringDecoder.decrypt2 (new byte[0], 39));
        } else {
            switch (type) {
                case SECRETARY:
                    showSecretaryView ();
                    return;
                case FORUM:
                    jumpToForum ();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A ServiceClient plugin below 620 gets an immediate false result with null data; otherwise
     * the callback waits for deliverCommunityResult.
     */
    public void requestCommunity (final VivoCommunityCallback communityCallback) {
        if (this.appContext == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    VivoUnionManager.this.communityCallback = communityCallback;
                    BaseSdkConnector plugin = VivoUnionManager.this.connector.getPlugin ();
                    if (plugin instanceof ServiceClient && ((ServiceClient) plugin).isServerBelow620 ()) {
                        VivoUnionManager.this.communityCallback.onCommunityResult (false, null, null);
                        VivoUnionManager.this.communityCallback = null;
                        return;
                    }
                    RequestCommunityCommand command = new RequestCommunityCommand ();
                    CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), command);
                }
            }
        });
    }

    /**
     * One-shot: later results after the first are dropped until requestCommunity stores a new
     * callback.
     */
    public void deliverCommunityResult (boolean success, String result, String extra) {
        VivoCommunityCallback callback = this.communityCallback;
        if (callback != null) {
            callback.onCommunityResult (success, result, extra);
            this.communityCallback = null;
        }
    }

    /**
     * Post-increment, so the first call returns 0 and the next returns 1; the counter has no lock,
     * and in this class only the main-thread runnable in rechargeOrder calls it.
     */
    public static int nextRequestSequence () {
        int i = requestSequence;
        requestSequence = i + 1;
        return i;
    }

    /**
     * Result 1 takes the cancel branch of notifyAccountCallbacks; the reason is only reported as
     * an event.
     */
    public void onLoginCanceled (String reason) {
        LOG.i (StringDecoder.decrypt2 (new byte[0], 143), StringDecoder.decrypt2 (new byte[0], 82));
        notifyAccountCallbacks (1, null, -1);
        String[] strArr = new String[]{XorStringDecoder.decodeXor (new byte[0], 198), reason};
        ReportHelper.reportEvent (this.appContext, StringDecoder.decrypt2 (new byte[0], 226), strArr);
    }

    /**
     * Codes 0 and 1 count as a logout and go to account callbacks with that code; any other code
     * only clears the session's in-progress state. The assist view is hidden in both cases.
     */
    public void onLogoutResult (int resultCode) {
        LOG.i (StringDecoder.decrypt2 (new byte[0], 192), StringDecoder.decrypt2 (new byte[0], 60) + resultCode);
        if (resultCode == 0 || resultCode == 1) {
            notifyAccountCallbacks (2, null, resultCode);
        } else if (this.sessionManager != null) {
            this.sessionManager.clearInProgress ();
        }
        sendHideAssistCommand (this.appContext.getPackageName (), 0L, XorStringDecoder.decodeXor (
                new byte[0], 162));
    }

    public String getStoredString () {
        return PreferenceStore.getInstance (this.appContext).getStoredString ();
    }

    /**
     * Ignored until startOrderHandler has built the OrderManager.
     */
    public void onMissOrderMessage (String message) {
        if (this.orderManager != null) {
            this.orderManager.handleOrderResults (message);
        }
    }

    public void notifySecretaryEnable (boolean enable, int reason) {
        SecretaryHandler handler = this.secretaryHandler;
        if (handler != null) {
            handler.onSecretaryEnable (enable, reason);
        }
    }

    /**
     * Shows a dialog the user cannot cancel. After 3000 ms it is dismissed, and a short toast
     * appears if the connector is still not at state 0 by then. A finishing or null activity gets
     * no dialog.
     */
    private void showLoadingDialog (final Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing ()) {
                // Each call replaces progressDialog with a new dialog, so dismissLoadingDialog
                // acts on the latest one.
                this.progressDialog = new ProgressDialog (activity);
                this.progressDialog.setCanceledOnTouchOutside (false);
                this.progressDialog.setCancelable (false);
                this.progressDialog.setMessage (StringResources.get (XorStringDecoder.decodeXor (new byte[0], 164)));
                if (!this.progressDialog.isShowing ()) {
                    this.progressDialog.show ();
                }
                this.mainHandler.postDelayed (new Runnable() {
                    @Override
                    public void run () {
                        VivoUnionManager.this.dismissLoadingDialog (activity);
                        if (VivoUnionManager.this.connector != null && VivoUnionManager.this.connector.getState () != 0) {
                            Toast.makeText (VivoUnionManager.this.appContext, StringResources.get (StringDecoder.decrypt2
                                (new byte[0], 89)), 0).show ();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Dismisses only while the given activity is alive; a null or finishing activity leaves the
     * dialog as it is.
     */
    private void dismissLoadingDialog (Activity localActivity) {
        if (localActivity != null && !localActivity.isFinishing ()) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss ();
            }
        }
    }

    /**
     * Without signed-pay support it reports, clears sdkReady and returns without throwing; the
     * context and handler checks come only after that.
     */
    public void registerMissOrderHandler (Context context, MissOrderEventHandler handler) {
        if (!this.sessionManager.supportsSignedPay (context)) {
            String[] strArr = new String[0];
            ReportHelper.reportEvent (this.appContext, XorStringDecoder.decodeXor (new byte[0], 114), strArr);
            this.sdkReady = false;
            LOG.e (XorStringDecoder.decodeXor (new byte[0], 45), StringDecoder.decrypt2 (new byte[0], 7));
            return;
        }
        if (this.appContext == null) {
            throw new RuntimeException (StringDecoder.decrypt2 (new byte[0], 117));
        }
        if (handler == null) {
            throw new RuntimeException (XorStringDecoder.decodeXor (new byte[0], 127));
        }
        // When ready, the first handler registered is kept and later ones are ignored; when not
        // ready, the handler is replaced and startOrderHandler is deferred through pendingAction
        // 6, with no loading dialog.
        if (isInitialized ()) {
            this.pendingAction = -1;
            if (this.missOrderHandler == null) {
                this.missOrderHandler = handler;
            }
            startOrderHandler ();
        } else {
            this.pendingAction = 6;
            this.missOrderHandler = handler;
            LOG.i (XorStringDecoder.decodeXor (new byte[0], 205), XorStringDecoder.decodeXor (new byte[0], 63));
        }
    }

    /**
     * Needs a non-empty list and a ready order handler; it hands the list to OrderManager on the
     * main thread and reports the orders joined with a fixed separator.
     */
    public void reportOrderComplete (final List<String> orders) {
        if (orders != null && !orders.isEmpty ()) {
            if (!this.sdkReady) {
                LOG.e (StringDecoder.decrypt2 (new byte[0], 168), StringDecoder.decrypt2 (new byte[0], 145));
                return;
            }
            if (this.orderManager == null) {
                throw new RuntimeException (XorStringDecoder.decodeXor (new byte[0], 150));
            }
            runOnMainThread (new Runnable() {
                @Override
                public void run () {
                    VivoUnionManager.this.orderManager.sendCompleteOrder (orders);
                }
            });
            StringBuilder builder = new StringBuilder ();
            // The separator goes only between items, so three orders give a, separator, b,
            // separator, c with no trailing separator.
            for (int i = 0; i < orders.size (); i++) {
                builder.append (orders.get (i));
                if (i < orders.size () - 1) {
                    builder.append (StringDecoder.decrypt2 (new byte[0], 175));
                }
            }
            // Runs right away, so when the caller is on the main thread it runs before the posted
            // sendCompleteOrder; its result picks one of two report values.
            boolean removed = this.orderManager.containsTransNo (orders);
            if (!TextUtils.isEmpty (builder.toString ())) {
                ReportHelper.reportEvent (this.appContext,
                        StringDecoder.decrypt2 (new byte[0], 98),
                        removed ? XorStringDecoder.decodeXor (new byte[0], 184) : XorStringDecoder.decodeXor (new byte[0], 230),
                        builder.toString ());
            }
            return;
        }
        LOG.e (StringDecoder.decrypt2 (new byte[0], 112), StringDecoder.decrypt2 (new byte[0], 94));
    }

    /**
     * Only a ServiceClient plugin at 600 or above gets a JumpCommand of type 31 and waits for
     * onExitConfirmed or onExitCanceled; in every other case exit is confirmed at once.
     */
    public void exit (final Activity activity, final VivoExitCallback callback) {
        if (activity == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                VivoUnionManager.this.exitCallback = callback;
                BaseSdkConnector plugin = VivoUnionManager.this.connector.getPlugin ();
                if (plugin instanceof ServiceClient) {
                    if (((ServiceClient) plugin).isServerBelow600 ()) {
                        VivoUnionManager.this.exitCallback.onExitConfirm ();
                        VivoUnionManager.this.exitCallback = null;
                        return;
                    }
                    JumpCommand command = new JumpCommand (activity, 31, null);
                    CommandClient.getInstance ().sendCommandToServer (activity.getPackageName (), command);
                    return;
                }
                VivoUnionManager.this.exitCallback.onExitConfirm ();
                VivoUnionManager.this.exitCallback = null;
            }
        });
    }

    /**
     * The caller must check realNameCallback first, because it is called and then cleared here;
     * onRealNameStatusResult does that check.
     */
    private void notifyRealNameStatus (int status) {
        String[] strArr = new String[]{String.valueOf (status)};
        ReportHelper.reportEvent (this.appContext, StringDecoder.decrypt2 (new byte[0], 226), strArr);
        this.realNameCallback.onRealNameStatus (status);
        this.realNameCallback = null;
    }

    /**
     * Added on the main thread, so notifyAccountCallbacks, which also runs from main-thread
     * results, sees a consistent set; a null callback is never added.
     */
    public void registerAccountCallback (Activity activity, final VivoAccountCallback callback) {
        if (callback == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.accountCallbacks == null) {
                    VivoUnionManager.this.accountCallbacks = new HashSet<> ();
                }
                VivoUnionManager.this.accountCallbacks.add (callback);
            }
        });
    }

    /**
     * Ignored before initSdk; once posted, it is sent only when the connector is ready, and
     * otherwise dropped without being replayed.
     */
    public void reportRoleInfo (final VivoRoleInfo roleInfo) {
        if (this.appContext == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    RoleInfoReportCommand command = new RoleInfoReportCommand ();
                    command.setCommandParams (roleInfo);
                    CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), command);
                }
            }
        });
    }

    /**
     * Starts a payment: when ready it picks a jump type from the withhold flag, the account fields
     * and the client version, stores the callback, and sends the command; otherwise it stores the
     * request under pendingAction 1 for initClient.
     */
    public void payOrder (final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        if (payInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // For type 2 the current account switches to the payer's ext uid right away, before the
        // posted work runs.
        if (this.appType == 2) {
            AccountCache.getInstance ().setCurrentAccount (payInfo.getExtUid ());
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                boolean ready = VivoUnionManager.this.isInitialized ();
                int payMode = 1;
                if (ready) {
                    VivoUnionManager.this.pendingAction = -1;
                    // A second number with a failed pay-version check ends the flow without any
                    // callback.
                    if (payInfo.hasSecondNum () && !VivoUnionManager.this.sessionManager.checkPayVersion (activity)) {
                        return;
                    }
                    if (VivoUnionManager.this.sessionManager.startPayWithInfo (activity, payInfo, callback, VivoUnionManager.this.appType)) {
                        VivoUnionManager.this.notifyCompatibleClients ();
                        // The callback is stored before the command is sent, so a result that
                        // comes back quickly can still find it under getCallbackKey.
                        VivoUnionManager.this.pendingPayCallbacks.put (payInfo.getCallbackKey (), callback);
                        JumpCommand command = null;
                        int appVersionCode = Helpers.getAppVersionCode (VivoUnionManager.this.appContext,
                                StringDecoder.decrypt2 (new byte[0], 49));
                        // Withhold payments use type 45 with account fields. Payments with no ext
                        // uid and no access open id use 27 below client version 1500 (units
                        // converted, mode 0, ServiceClient only) or 39 from 1500 up. All others
                        // use type 3.
                        if (payInfo.isWithHoldPay ()) {
                            command = new JumpCommand (activity, 45, VivoUnionManager.this.buildPayParams (payInfo));
                        } else if (TextUtils.isEmpty (payInfo.getExtUid ())
                                && TextUtils.isEmpty (payInfo.getAccessOpenid ())) {
                            if (appVersionCode < 1500) {
                                payInfo.unitConvert ();
                                BaseSdkConnector plugin = VivoUnionManager.this.connector.getPlugin ();
                                if (plugin instanceof ServiceClient) {
                                    ((ServiceClient) plugin).registerWithMode (0);
                                    command = new JumpCommand (activity, 27, payInfo.toMapParams ());
                                }
                            } else {
                                command = new JumpCommand (activity, 39, payInfo.toMapParams ());
                            }
                        } else {
                            if (appVersionCode < 1500) {
                                // payMode stays 1 when appType is -1; otherwise it equals appType,
                                // for example 2 for type 2.
                                if (VivoUnionManager.this.appType != -1) {
                                    payMode = VivoUnionManager.this.appType;
                                }
                                BaseSdkConnector plugin = VivoUnionManager.this.connector.getPlugin ();
                                if (plugin instanceof ServiceClient) {
                                    ((ServiceClient) plugin).registerWithMode (payMode);
                                }
                            }
                            Map<String, String> map = VivoUnionManager.this.buildPayParams (payInfo);
                            command = new JumpCommand (activity, 3, map);
                        }
                        VivoUnionManager.this.logPayInfo (payInfo);
                        CommandClient.getInstance ().sendCommandToServer (activity.getPackageName (), command);
                        ReportHelper.reportPayInfo (activity, payInfo);
                    }
                } else {
                    VivoUnionManager.this.pendingAction = 1;
                    VivoUnionManager.this.activity = activity;
                    VivoUnionManager.this.payInfo = payInfo;
                    VivoUnionManager.this.payCallback = callback;
                    VivoUnionManager.this.showLoadingDialog (activity);
                }
            }
        });
    }

    /**
     * Works like payOrder but carries a channel type: each branch writes it into the command map,
     * and a payer with an id gets type 40 only when the plugin is a ServiceClient. Unlike payOrder
     * it has no withhold branch and no current-account switch.
     */
    public void payOrderWithChannel (final Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback, final int payChannelType) {
        if (payInfo == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    VivoUnionManager.this.pendingAction = -1;
                    boolean hasExtUid = !TextUtils.isEmpty (payInfo.getExtUid ());
                    if (payInfo.hasSecondNum () && !VivoUnionManager.this.sessionManager.checkPayVersion (activity)) {
                        return;
                    }
                    // hasExtUid is computed before the version check, and jumpToPayActivity
                    // decides whether the payment goes ahead; a refusal ends the flow without a
                    // callback.
                    if (VivoUnionManager.this.sessionManager.jumpToPayActivity (activity, payInfo, callback, payChannelType,
                            VivoUnionManager.this.appType, hasExtUid)) {
                        VivoUnionManager.this.notifyCompatibleClients ();
                        VivoUnionManager.this.pendingPayCallbacks.put (payInfo.getCallbackKey (), callback);
                        JumpCommand command = null;
                        if (TextUtils.isEmpty (payInfo.getExtUid ()) && TextUtils.isEmpty (payInfo.getAccessOpenid ())) {
                            if (Helpers.getAppVersionCode (VivoUnionManager.this.appContext,
                                    XorStringDecoder.decodeXor (new byte[0], 131)) < 1500) {
                                payInfo.unitConvert ();
                                Map<String, String> map = payInfo.toMapParams ();
                                map.put (XorStringDecoder.decodeXor (new byte[0], 88), String.valueOf (payChannelType));
                                BaseSdkConnector plugin = VivoUnionManager.this.connector.getPlugin ();
                                if (plugin instanceof ServiceClient) {
                                    ((ServiceClient) plugin).registerWithMode (0);
                                    command = new JumpCommand (activity, 27, map);
                                }
                            } else {
                                Map<String, String> map = payInfo.toMapParams ();
                                map.put (XorStringDecoder.decodeXor (new byte[0], 53), String.valueOf (payChannelType));
                                command = new JumpCommand (activity, 39, map);
                            }
                        } else {
                            BaseSdkConnector plugin = VivoUnionManager.this.connector.getPlugin ();
                            Map<String, String> map = VivoUnionManager.this.buildPayParams (payInfo);
                            map.put (XorStringDecoder.decodeXor (new byte[0], 163), String.valueOf (payChannelType));
                            if (plugin instanceof ServiceClient) {
                                command = new JumpCommand (activity, 40, map);
                            }
                        }
                        VivoUnionManager.this.logPayInfo (payInfo);
                        CommandClient.getInstance ().sendCommandToServer (activity.getPackageName (), command);
                        ReportHelper.reportPayInfo (activity, payInfo);
                    }
                } else {
                    VivoUnionManager.this.pendingAction = 2;
                    VivoUnionManager.this.activity = activity;
                    VivoUnionManager.this.payInfo = payInfo;
                    VivoUnionManager.this.payCallback = callback;
                    VivoUnionManager.this.payChannelType = payChannelType;
                    VivoUnionManager.this.showLoadingDialog (activity);
                }
            }
        });
    }

    /**
     * A null callback means nothing is done, and null info fails at once with -3. When ready, bad
     * info also gives -3 and a failed activity-version check gives -1; otherwise the callback is
     * stored under the cp agreement number and a JumpCommand of type 49 is sent.
     */
    public void signPay (final Activity activity, final SignPayInfo info, final SignPayResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (info == null) {
            callback.onSignPayResult (-3, null);
            return;
        }
        if (activity == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    VivoUnionManager.this.pendingAction = -1;
                    if (!info.check ()) {
                        LOG.d (StringDecoder.decrypt2 (new byte[0], 95), info.toString ());
                        callback.onSignPayResult (-3, null);
                        return;
                    }
                    if (!VivoUnionManager.this.sessionManager.checkActivityVersion (activity)) {
                        callback.onSignPayResult (-1, null);
                        return;
                    }
                    // Stored before sending so that deliverSignPayResult can match the reply by
                    // the same agreement number.
                    VivoUnionManager.this.pendingSignCallbacks.put (info.getCpAgreementNo (), callback);
                    // An empty uid is filled from the account cached for this package; without a
                    // cached account it stays empty.
                    if (TextUtils.isEmpty (info.getUid ())) {
                        PayParams account = AccountCache.getInstance ().findInfo (VivoUnionManager.this.packageName);
                        if (account != null) {
                            info.setUid (account.getUid ());
                        }
                    }
                    JumpCommand command = new JumpCommand (activity, 49, info.toMapParams ());
                    CommandClient.getInstance ().sendCommandToServer (activity.getPackageName (), command);
                } else {
                    VivoUnionManager.this.pendingAction = 5;
                    VivoUnionManager.this.activity = activity;
                    VivoUnionManager.this.signPayInfo = info;
                    VivoUnionManager.this.signPayCallback = callback;
                    VivoUnionManager.this.showLoadingDialog (activity);
                }
            }
        });
    }

    /**
     * Gives the recharge a fresh trans number from nextRequestSequence; for example, the first
     * recharge in the process gets "0".
     */
    public void rechargeOrder (final Activity activity, final VivoRechargeInfo rechargeInfo, final VivoPayCallback callback) {
        if (activity == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    VivoUnionManager.this.pendingAction = -1;
                    rechargeInfo.setTransNo (String.valueOf (nextRequestSequence ()));
                    Map<String, String> map = rechargeInfo.toMapParams ();
                    // Registered before the version check, so the old-client path below can look
                    // the callback up, report -1 and remove it right away.
                    VivoUnionManager.this.pendingPayCallbacks.put (rechargeInfo.getTransNo (), callback);
                    map.put (StringDecoder.decrypt2 (new byte[0], 135), String.valueOf (true));
                    // Clients below 622 fail at once with -1; from 622 on, a JumpCommand of type
                    // 13 carries the recharge map with an extra flag set to true.
                    if (Helpers.getAppVersionCode (activity,
                            XorStringDecoder.decodeXor (new byte[0], 242)) < 622) {
                        String transNo = rechargeInfo.getTransNo ();
                        OrderResultInfo info = new OrderResultInfo.Builder ().transNo (transNo).build ();
                        VivoUnionManager.this.notifyPayResult (-1, info, VivoUnionManager.this.pendingPayCallbacks.get (transNo));
                        VivoUnionManager.this.pendingPayCallbacks.remove (transNo);
                        return;
                    }
                    JumpCommand command = new JumpCommand (activity, 13, map);
                    CommandClient.getInstance ().sendCommandToServer (activity.getPackageName (), command);
                } else {
                    VivoUnionManager.this.pendingAction = 3;
                    VivoUnionManager.this.activity = activity;
                    VivoUnionManager.this.rechargeInfo = rechargeInfo;
                    VivoUnionManager.this.payCallback = callback;
                    VivoUnionManager.this.showLoadingDialog (activity);
                }
            }
        });
    }

    /**
     * Sent only at connector state 0; no toast, reconnect happens through checkSdkState when the
     * state is unknown.
     */
    private void sendShowAssistCommand (String targetPackage, int x, int y, boolean fullScreen, String reason) {
        if (checkSdkState (false)) {
            ShowAssitViewCommand command = new ShowAssitViewCommand ();
            command.setCommandParams (x, y, fullScreen, reason);
            CommandClient.getInstance ().sendCommandToServer (targetPackage, command);
        }
    }

    /**
     * Same gating as sendShowAssistCommand; the shutdown hook and onLogoutResult also use it
     * directly.
     */
    private void sendHideAssistCommand (String targetPackage, long delay, String reason) {
        if (checkSdkState (false)) {
            HideAssitViewCommand command = new HideAssitViewCommand ();
            command.setCommandParams (delay, reason);
            CommandClient.getInstance ().sendCommandToServer (targetPackage, command);
        }
    }

    /**
     * Shows the assist view only in login state 4, and not when there is no cached account and
     * either the client is below 1500 or initialized is false. For example, no account, version
     * 1600 and initialized true goes on to the state check.
     */
    private void showAssist (String reason) {
        LOG.d (XorStringDecoder.decodeXor (new byte[0], 71), StringDecoder.decrypt2 (new byte[0], 98));
        boolean loggedIn;
        if (AccountCache.getInstance ().findInfo (this.appContext.getPackageName ()) != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        boolean oldClient;
        if (Helpers.getAppVersionCode (this.appContext, StringDecoder.decrypt2 (new byte[0], 40)) < 1500) {
            oldClient = true;
        } else {
            oldClient = false;
        }
        if (!loggedIn && (oldClient || !this.initialized)) {
            LOG.i (StringDecoder.decrypt2 (new byte[0], 182),
                    XorStringDecoder.decodeXor (new byte[0], 93) + loggedIn
                        + StringDecoder.decrypt2 (new byte[0], 48) + oldClient
                        + XorStringDecoder.decodeXor (new byte[0], 134) + this.initialized);
            return;
        }
        if (LoginStateDispatcher.getInstance ().getState () == 4) {
            if (this.assistPosition == null) {
                // The position is loaded from storage once, the first time it is needed, and then
                // reused; saveAssistPosition keeps the cached copy current.
                this.assistPosition = AccountStorage.getInstance (this.appContext).getAssistPosition ();
            }
            Activity current = getCurrentActivity ();
            // With no current activity the view is treated as full screen.
            boolean fullScreen = current != null ? Helpers.isFullScreen (current) : true;
            String targetPackage = this.appContext.getPackageName ();
            int[] position = this.assistPosition;
            sendShowAssistCommand (targetPackage, position[0], position[1], fullScreen, reason);
        }
    }

    private void hideAssist (long delay, String reason) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 186), StringDecoder.decrypt2 (new byte[0], 238) + reason);
        // Hiding is skipped in state 4, the only state in which showAssist sends a show command.
        if (LoginStateDispatcher.getInstance ().getState () != 4) {
            sendHideAssistCommand (this.appContext.getPackageName (), delay, reason);
        }
    }

    // True only when the connector reports state 0; other unknown states trigger a reconnect
    private boolean checkSdkState (boolean showToast) {
        // Every caller that reaches the connector goes through here, so a released context shows
        // up as an exception instead of a silent failure.
        if (this.appContext == null) {
            throw new IllegalArgumentException (StringDecoder.decrypt2 (new byte[0], 169));
        }
        final int state = this.connector.getState ();
        // States other than 0 and 2 log a warning with a stack trace, plus a toast when showToast
        // is set; for example, state 1 warns but triggers no restart.
        if (state != 2 && state != 0) {
            if (showToast) {
                Toast.makeText (this.appContext,
                        StringResources.get (XorStringDecoder.decodeXor (new byte[0], 222)), 0).show ();
            }
            LOG.w (XorStringDecoder.decodeXor (new byte[0], 213), StringDecoder.decrypt2 (new byte[0], 157) + state,
                    new Throwable ());
        }
        // Both values come from the same appContext, so this throws only when packageName is
        // empty.
        if (!isCurrentPackage (this.appContext)) {
            throw new IllegalArgumentException (StringDecoder.decrypt2 (new byte[0], 77));
        }
        // States outside 0, 1 and 2 also restart the connector on the main thread; state 2 gets
        // neither the warning nor a restart, yet still returns false.
        if (state != 0 && state != 2 && state != 1) {
            runOnMainThread (new Runnable() {
                @Override
                public void run () {
                    LOG.i (StringDecoder.decrypt2 (new byte[0], 70), StringDecoder.decrypt2 (new byte[0], 53) + state);
                    VivoUnionManager.this.connector.start ();
                }
            });
        }
        return state == 0;
    }

    /**
     * Uses the toast form, so each entry point that defers a request while not ready also shows a
     * toast if the state is not 0 or 2.
     */
    private boolean isInitialized () {
        return checkSdkState (true);
    }

    /**
     * Always posts, even from the main thread, so the work runs later; before initSdk the handler
     * is null and the runnable is dropped.
     */
    private void runOnMainThread (Runnable runnable) {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post (runnable);
        }
    }

    /**
     * A fresh login goes through the same path as a restored one, with restored set to false.
     */
    public void onLoginSuccess (PayParams info) {
        onLoginResult (info, false, XorStringDecoder.decodeXor (new byte[0], 162));
    }

    /**
     * Both cases show the assist view and send the last login info to the server; only a fresh
     * login notifies account callbacks and reports an event.
     */
    public void onLoginResult (PayParams info, boolean restored, String source) {
        LOG.i (XorStringDecoder.decodeXor (new byte[0], 31), XorStringDecoder.decodeXor (new byte[0], 225) + restored);
        if (this.appContext == null) {
            return;
        }
        showAssist (XorStringDecoder.decodeXor (new byte[0], 176));
        ClientLoginCommand command = new ClientLoginCommand ();
        command.setCommandParams (AccountStorage.getInstance (this.appContext).getLastLoginInfo (), restored);
        CommandClient.getInstance ().sendCommandToServer (this.appContext.getPackageName (), command);
        if (!restored) {
            notifyAccountCallbacks (0, info, -1);
            String[] strArr = new String[]{XorStringDecoder.decodeXor (new byte[0], 192), source};
            ReportHelper.reportEvent (this.appContext, StringDecoder.decrypt2 (new byte[0], 175), strArr);
        }
    }

    /**
     * byCpOrder picks which number to use as the map key; the payment is reported as 0, and
     * notifyPayResult does nothing if no callback was stored under that key.
     */
    public void onPaySuccess (OrderResultInfo info, boolean byCpOrder) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 70), XorStringDecoder.decodeXor (new byte[0], 149) + info.toString ());
        String cpOrderNumber;
        if (byCpOrder) {
            cpOrderNumber = info.getCpOrderNumber ();
        } else {
            cpOrderNumber = info.getTransNo ();
        }
        notifyPayResult (0, info, this.pendingPayCallbacks.get (cpOrderNumber));
        removePendingPay (cpOrderNumber);
    }

    public void onPayFailed (OrderResultInfo info, String status, boolean byCpOrder) {
        LOG.d (XorStringDecoder.decodeXor (new byte[0], 51),
                StringDecoder.decrypt2 (new byte[0], 236) + info.toString () + StringDecoder.decrypt2 (new byte[0], 23) + status);
        String cpOrderNumber;
        if (byCpOrder) {
            cpOrderNumber = info.getCpOrderNumber ();
        } else {
            cpOrderNumber = info.getTransNo ();
        }
        // The status is parsed only when a callback is waiting, defaulting to -100 on empty or
        // non-integer text; the entry is removed either way.
        VivoPayCallback callback = this.pendingPayCallbacks.get (cpOrderNumber);
        if (callback != null) {
            int statusCode = -100;
            try {
                if (!TextUtils.isEmpty (status)) {
                    statusCode = Integer.valueOf (status).intValue ();
                }
            } catch (NumberFormatException e) {
                LOG.i (XorStringDecoder.decodeXor (new byte[0], 161), e.toString ());
            }
            notifyPayResult (statusCode, info, callback);
        }
        removePendingPay (cpOrderNumber);
    }

    /**
     * Reported as -1 whatever the canceled flag says; the flag is only logged.
     */
    public void onPayCanceled (OrderResultInfo info, boolean canceled, boolean byCpOrder) {
        LOG.d (StringDecoder.decrypt2 (new byte[0], 182),
                XorStringDecoder.decodeXor (new byte[0], 151) + info.toString ()
                    + XorStringDecoder.decodeXor (new byte[0], 164) + canceled);
        String cpOrderNumber;
        if (byCpOrder) {
            cpOrderNumber = info.getCpOrderNumber ();
        } else {
            cpOrderNumber = info.getTransNo ();
        }
        notifyPayResult (-1, info, this.pendingPayCallbacks.get (cpOrderNumber));
        removePendingPay (cpOrderNumber);
    }

    /**
     * Updates the cached array and persists the position, so showAssist uses the new values
     * without reading storage again.
     */
    public void saveAssistPosition (int x, int y) {
        if (this.assistPosition == null) {
            this.assistPosition = new int[2];
        }
        int[] position = this.assistPosition;
        position[0] = x;
        position[1] = y;
        AccountStorage.getInstance (this.appContext).saveAssistPosition (x, y);
    }

    /**
     * Both ability hooks forward straight to the session manager, which owns the ability flags
     * that the vibrate, jump and withhold gates read.
     */
    public void onAbilityChanged (int ability, boolean enable) {
        this.sessionManager.finishPay (ability, enable);
    }

    public void onAbilitiesChanged (boolean first, boolean second, int value) {
        this.sessionManager.onPayPaused (first, second, value);
    }

    /**
     * Acts only while a real-name callback is waiting: Boolean.parseBoolean text "true" in any
     * letter case gives 1, and any other text or null gives 2. The status argument is only logged.
     */
    public void onRealNameStatusResult (String status, String realName) {
        LOG.d (XorStringDecoder.decodeXor (new byte[0], 126),
                XorStringDecoder.decodeXor (new byte[0], 106) + status + StringDecoder.decrypt2 (new byte[0], 62) + realName);
        if (this.realNameCallback != null) {
            if (realName != null) {
                if (Boolean.parseBoolean (realName)) {
                    notifyRealNameStatus (1);
                } else {
                    notifyRealNameStatus (2);
                }
            } else {
                notifyRealNameStatus (2);
            }
        }
    }

    /**
     * Needs both info and callback; when one is missing nothing is delivered or reported. The
     * report has a null first field, then the code, then the trans number.
     */
    public void notifyPayResult (int resultCode, OrderResultInfo info, VivoPayCallback callback) {
        if (info != null && callback != null) {
            callback.onVivoPayResult (resultCode, info);
            String[] strArr = new String[]{null, String.valueOf (resultCode), info.getTransNo ()};
            ReportHelper.reportEvent (this.appContext, XorStringDecoder.decodeXor (new byte[0], 79), strArr);
        }
    }

    // result: 0 login, 2 logout, anything else login canceled
    private void notifyAccountCallbacks (int result, PayParams info, int logoutCode) {
        // Stores a boolean that is true only for a login with info, so a logout or cancel writes
        // false; the uid is saved whenever info is non-null.
        Context context = this.appContext;
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences (context);
            boolean loggedIn = result == 0 && info != null;
            preferences.edit ()
                    .putBoolean (StringDecoder.decrypt2 (new byte[0], 152), loggedIn).commit ();
            if (info != null) {
                AccountStorage.getInstance (this.appContext).saveUid (info.getUid ());
            }
        }
        HashSet<VivoAccountCallback> callbacks = this.accountCallbacks;
        if (callbacks != null) {
            for (VivoAccountCallback callback : callbacks) {
                // Null entries are skipped; each callback gets exactly one of login, logout or
                // cancel, chosen by result.
                if (callback == null) {
                    continue;
                }
                LOG.d (XorStringDecoder.decodeXor (new byte[0], 106),
                        XorStringDecoder.decodeXor (new byte[0], 77) + callback.toString ());
                if (result == 0) {
                    // An empty auth token falls back to the access token; the user name is masked
                    // before it is handed out.
                    String authToken = info.getAuthToken ();
                    if (TextUtils.isEmpty (authToken)) {
                        LOG.i (XorStringDecoder.decodeXor (new byte[0], 32), XorStringDecoder.decodeXor (new byte[0], 229));
                        authToken = info.getAccessToken ();
                    }
                    callback.onVivoAccountLogin (MaskUtils.maskSensitive (info.getUserName ()), info.getOpenId (), authToken);
                    LoginNotifier.getInstance ().onLogin (info);
                    continue;
                }
                if (result == 2) {
                    callback.onVivoAccountLogout (logoutCode);
                    continue;
                }
                callback.onVivoAccountLoginCancel ();
            }
        }
    }

    /**
     * The current package is answered from the manager's own field; any other package is looked up
     * through CommandServer.
     */
    public static int getAppTypeFor (Context context, String targetPackage) {
        if (isCurrentPackage (context)) {
            return getInstance ().getAppTypeField ();
        }
        return CommandServer.getInstance (context).getAppType (targetPackage);
    }

    /**
     * False before initSdk, because packageName is still unset and TextUtils.isEmpty catches null.
     */
    private static boolean isCurrentPackage (Context context) {
        String name = getInstance ().getPackageNameField ();
        return !TextUtils.isEmpty (name) && name.equals (context.getPackageName ());
    }

    /**
     * Stores the callback; a client version from 1 to 639 fails at once, while 640 or above, or a
     * version of 0 or less, sends the command and waits for deliverRealNameInfo.
     */
    public void getRealNameInfo (final Activity activity, final VivoRealNameInfoCallback callback) {
        if (activity == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    VivoUnionManager.this.realNameInfoCallback = callback;
                    int appVersionCode = Helpers.getAppVersionCode (activity,
                            XorStringDecoder.decodeXor (new byte[0], 149));
                    if (appVersionCode > 0 && appVersionCode < 640) {
                        if (VivoUnionManager.this.realNameInfoCallback != null) {
                            VivoUnionManager.this.realNameInfoCallback.onGetRealNameInfoFailed ();
                            VivoUnionManager.this.realNameInfoCallback = null;
                        }
                    } else {
                        GetRealNameInfoCommand command = new GetRealNameInfoCommand ();
                        CommandClient.getInstance ().sendCommandToServer (activity.getPackageName (), command);
                    }
                }
            }
        });
    }

    public void deliverRealNameInfo (boolean realName, int age) {
        VivoRealNameInfoCallback callback = this.realNameInfoCallback;
        if (callback != null) {
            // Age -1 means failure; any other age, including 0, counts as success, and the
            // callback is cleared in both cases.
            if (age == -1) {
                callback.onGetRealNameInfoFailed ();
            } else {
                callback.onGetRealNameInfoSucc (realName, age);
            }
            this.realNameInfoCallback = null;
        }
    }

    /**
     * At client version 640 or below the callback is answered at once with a fixed code and an
     * empty result; above that it waits in pendingCallbacks under its key.
     */
    public void sendUnionCommand (final Context context, final String key, final String params, final VivoCallback callback) {
        LOG.d (XorStringDecoder.decodeXor (new byte[0], 78), XorStringDecoder.decodeXor (new byte[0], 83) + key);
        if (context == null) {
            return;
        }
        runOnMainThread (new Runnable() {
            @Override
            public void run () {
                if (VivoUnionManager.this.isInitialized ()) {
                    if (Helpers.getAppVersionCode (context,
                            StringDecoder.decrypt2 (new byte[0], 111)) <= 640) {
                        callback.onCallbackResult (key, StringDecoder.decrypt2 (new byte[0], 40), "");
                        return;
                    }
                    VivoUnionManager.this.pendingCallbacks.put (key, callback);
                    VivoUnionCommand unionCommand = new VivoUnionCommand ();
                    unionCommand.setCommandParams (key, params);
                    CommandClient.getInstance ().sendCommandToServer (context.getPackageName (), unionCommand);
                }
            }
        });
    }

    /**
     * The key is removed even when no callback is waiting, so a later result for the same key
     * finds nothing.
     */
    public void onUnionCallbackResult (String key, String code, String result) {
        VivoCallback callback = this.pendingCallbacks.get (key);
        if (callback != null) {
            callback.onCallbackResult (key, code, result);
        }
        this.pendingCallbacks.remove (key);
    }

    /**
     * Unlike most entry points it checks readiness on the caller's thread; when ready, it caches
     * the account for this package and sends the register command from the main thread.
     */
    public void registerLogin (Activity activity, final String account, final String token, final String tel, final String extra) {
        if (this.appContext == null) {
            return;
        }
        if (isInitialized ()) {
            this.pendingAction = -1;
            final PayParams info = new PayParams ();
            info.setAccount (account);
            info.setToken (token);
            info.setTel (tel);
            info.setExtra (extra);
            this.mainHandler.post (new Runnable() {
                @Override
                public void run () {
                    AccountCache.getInstance ().register (VivoUnionManager.this.appContext.getPackageName (), info, null);
                    RegisterLoginCommand command = new RegisterLoginCommand ();
                    command.setCommandParams (account, token, tel, extra);
                    CommandClient.getInstance ().sendCommandToServer (VivoUnionManager.this.appContext.getPackageName (), command);
                }
            });
        } else {
            // Stores the arguments under pendingAction 4; initClient replays only if
            // pendingAccount is non-null.
            this.pendingAction = 4;
            showLoadingDialog (activity);
            this.pendingAccount = account;
            this.activity = activity;
            this.pendingToken = token;
            this.pendingTel = tel;
            this.pendingExtra = extra;
        }
    }

    /**
     * The handler is stored before any check, so onSecretaryEnable always reaches it: reason 2
     * when withhold ability is missing, reason 1 when the connector is not ready, and this case is
     * not replayed later.
     */
    public void registerSecretaryHandler (Context context, SecretaryHandler handler) {
        if (handler == null) {
            throw new RuntimeException (StringDecoder.decrypt2 (new byte[0], 132));
        }
        this.secretaryHandler = handler;
        if (checkSdkState (false)) {
            if (!this.sessionManager.supportsWithholdAbility ()) {
                this.secretaryHandler.onSecretaryEnable (false, 2);
                return;
            }
            registerSecretary ();
        } else {
            this.secretaryHandler.onSecretaryEnable (false, 1);
        }
    }

    /**
     * The listener is set before sending, so a result that comes back quickly finds it in
     * sendCommandListenerEvent.
     */
    public void sendCommandWithListener (BaseCommand command, ResultCallback listener, String targetPackage) {
        this.commandListener = listener;
        CommandClient.getInstance ().sendCommandToServer (targetPackage, command);
    }

    /**
     * Same order as sendCommandWithListener, for dispatchPayInfo.
     */
    public void sendCommandWithPayInfoCallback (BaseCommand command, VivoPayInfoCallback callback, String targetPackage) {
        this.payInfoCallback = callback;
        CommandClient.getInstance ().sendCommandToServer (targetPackage, command);
    }

    public void onServerMessage (String message) {
    }
}
