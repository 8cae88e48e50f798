/*
 * Connects the base pay channel to the Vivo union SDK. For an IInApp context, init registers a
 * request-result listener and accepts the privacy terms. It then reads channel info once, wires
 * the exit, privilege and miss-order callbacks, starts account login and starts a 200 ms polling
 * task whose finish leads to a login-state check. pay() stores the order in currentPayOrder and
 * sets payInProgress. PayTask then either asks the SDK to log in first, when no order number is
 * stored, or after 500 ms signs a VivoPayInfo and calls payV2. Results come back through
 * payCallback, onActivityResult, the resume check or the miss-order handler. The static helpers
 * give the anonymous listeners and PayTask access to instance state.
 */
package com.vivo.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talmetec.dispatch.EventDispatcher;
import com.android.google.inapp.IInApp;
import com.device.DeviceInfoHelper;
import com.pay.base.channel.PayChannel;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.bootstrap2.SdkBridge;
import app.config.remote.PromoManager;
import app.core.base.util.tools.AssetLoader;
import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.asset.loader.SpUtils;
import app.asset.loader.ThreadUtils;
import app.core.pay.callback.ResultCallback;
import app.hook.instrument.InstrumentationHook;
import app.hook.instrument.LoginTipDialog;
import app.hook.instrument.PollingTask;
import app.hook.instrument.UrlSigner;
import app.account.vivo.VivoAccountManager;
import app.account.callback.AccountLifecycleListener;
import app.http.AuthToken;
import app.http.NamedCode;
import app.http.RequestInfo;
import app.http.ResponseInfo;
import app.core.pay.order.FeeInfo;
import app.dialog.PayParams;
import app.dialog.HookDetector;
import app.dialog.ResultDispatcher;
import app.dialog.RequestManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.callback.BuildProps;
import app.util.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pay order at a time in currentPayOrder; a new pay() call replaces it, so callbacks
 * that arrive late are applied to whichever order is current.
 */
public class VivoPayChannel extends PayChannel {

    /**
     * Returned unchanged by getPayType.
     */
    public static final int PAY_TYPE = 107;
    /**
     * Returned unchanged by getPayAttribute.
     */
    public static final int PAY_ATTRIBUTE = 3;

    // ── Pay state ──────────────────────────────────────────────────────────────
    public PayParams currentPayOrder = null;
    /**
     * Incremented on every onResume; only the value 1, the first resume, schedules the delayed
     * missed-order query.
     */
    public int resumeCount = 0;
    /** Set on pay() entry, cleared by onPayFinish(); checked on resume to report an unfinished payment */
    public Boolean payInProgress = false;

    // ── Fee info polling ───────────────────────────────────────────────────────
    public PollingTask feeInfoManager = new PollingTask();
    /**
     * Single-thread scheduler that startFeeInfoPolling uses to run feeInfoManager repeatedly.
     */
    public ScheduledExecutorService feeInfoExecutor = Executors.newScheduledThreadPool(1);

    // ── Account / login state ──────────────────────────────────────────────────
    public boolean shouldStartPay;
    /**
     * Set to true by both the login-success and login-cancel callbacks and never cleared here; the
     * 15 s retry in checkLoginStateInternal skips its second login while it is true.
     */
    public boolean loginInProgress;
    /**
     * Created lazily on the first login cancel and reused on later cancels, so its listener is set
     * again each time before it is shown.
     */
    public LoginTipDialog loginTipDialog;

    // ── Tags ───────────────────────────────────────────────────────────────────
    public static final String TAG_CHANNEL = null;
    public static final String TAG_PAY = null;

    public VivoPayChannel() {
        Executors.newScheduledThreadPool(1);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  logEvent
    // ══════════════════════════════════════════════════════════════════════════

    public void logEvent(String namingExpr, int outcomeCode) {
        // Wraps the name and outcome in one NamedCode and hands the same object to the dispatcher
        // twice, first through onEvent and then through dispatch. The outcomes passed in this
        // class are 0 for login success, 1 for cancel or logout, and 2 when the alternate flag is
        // off.
        NamedCode code = new NamedCode(namingExpr, outcomeCode);
        ResultDispatcher.getInstance().onEvent(code);
        ResultDispatcher.getInstance().dispatch(code);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  init
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean init(Context context) {
        // A context that is not IInApp skips all SDK setup and only loads fee info, so in that
        // case the result depends only on initFeeInfo.
        if (!(context instanceof IInApp)) {
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
            return false;
        }
        // Repeat calls return here without registering the listener or starting polling a second
        // time.
        if (isInited()) {
            return true;
        }
        // Set before any setup step runs, so a repeated call returns at the guard above even while
        // the first call is still running.
        mIsInited = true;
        // No payment is waiting for login yet; PayTask.startPay sets this when it has to trigger a
        // login first.
        shouldStartPay = false;
        Logger.d(StringDecoder.decode(new byte[]{}, 2), XorStringDecoder.decode(new byte[]{}, 5));

        // Register the request result listener
        RequestManager.getInstance().addListener(payResultListener);

        // Hook the top activity
        InstrumentationHook.hookActivityDelayed(SdkBridge.getSharedInstance().getTopActivity());

        // Agree privacy and get channel info
        VivoAccountManager.getInstance().agreePrivacy(context);
        // Runs before the SDK callbacks are wired and before login starts; it returns at once when
        // the cached fetched flag is already set.
        fetchChannelInfo();

        // Set up payment manager callbacks, the exit dialog and the miss-order handler
        setupSdkCallbacks(SdkBridge.getSharedInstance().getApplication());

        // Start account login
        initAccountLogin();

        // Start fee info polling
        startFeeInfoPolling();

        // Setting unified exit callback
        exitProcess();

        // Fee info is loaded last, after every SDK hook has been registered, and it alone decides
        // the return value.
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    /**
     * Registers the fallback that the exit dialog's confirm handler runs, which kills this process
     * and then calls System.exit(0).
     */
    public final void exitProcess() {
        HookDetector.getPaymentManager().setFallbackCallback(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Starts account login from the current top activity; the callbacks below drive the real-name
     * check, token caching and any payment that was waiting for login.
     */
    public final void initAccountLogin() {
        Activity paramActivity = SdkBridge.getSharedInstance().getTopActivity();
        VivoAccountManager.getInstance().login(paramActivity, new BuildProps() {
            @Override
            public void onVivoAccountLogin(String account, String username, String nickname) {
                // Marks a login callback as received so the delayed retry in
                // checkLoginStateInternal does not log in again.
                setLoginInProgress(VivoPayChannel.this, true);
                // The event is sent only when both username and nickname are non-empty; the log
                // event and the real-name check below run in every case.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(nickname)) {
                    Logger.d(XorStringDecoder.decode(new byte[]{}, 53), XorStringDecoder.decode(new byte[]{}, 206));
                    EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 56));
                }
                VivoPayChannel.this.logEvent(StringDecoder.decode(new byte[]{}, 161), 0);
                runRealNameCheck(VivoPayChannel.this);
                // The username, not the account, is what gets cached as the session token.
                saveSessionToken(VivoPayChannel.this, username);
                // True only after startPay found no stored order number; the new PayTask reads the
                // order that pay() placed in currentPayOrder.
                if (VivoPayChannel.needsPayStart(VivoPayChannel.this)) {
                    new PayTask().startPay();
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // A cancelled login is logged with outcome 1 and answered with the tip dialog,
                // whose listener retries the login or ends the app.
                VivoPayChannel.this.logEvent(XorStringDecoder.decode(new byte[]{}, 165), 1);
                setLoginInProgress(VivoPayChannel.this, true);
                // Builds the dialog from the application context only once and keeps it in
                // loginTipDialog.
                if (getProgressDialog(VivoPayChannel.this) == null) {
                    setProgressDialog(VivoPayChannel.this, new LoginTipDialog(SdkBridge.getSharedInstance().getContext()));
                }
                VivoPayChannel.getProgressDialog(VivoPayChannel.this).setListener(getSdkLoginListener(VivoPayChannel.this));
                VivoPayChannel.getProgressDialog(VivoPayChannel.this).show();
            }

            @Override
            public void onVivoAccountLogout(int drop) {
                // Logout is only logged; no state in this class changes.
                VivoPayChannel.this.logEvent(StringDecoder.decode(new byte[]{}, 36), 1);
            }
        });
    }

    /**
     * Asks the SDK for channel info at most once while the cached flag is true; a true flag
     * returns before any event or SDK call.
     */
    public final void fetchChannelInfo() {
        boolean cachedChannelFlag = KeyValueStore.getBoolean(XorStringDecoder.decode(new byte[]{}, 102), false);
        Logger.d(StringDecoder.decode(new byte[]{}, 201), XorStringDecoder.decode(new byte[]{}, 10) + cachedChannelFlag);
        if (cachedChannelFlag) {
            return;
        }

        Logger.d(StringDecoder.decode(new byte[]{}, 133), XorStringDecoder.decode(new byte[]{}, 100));
        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 35));
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String userId) {
                // The flag and the user id are written before the empty check, so an empty id is
                // also stored.
                KeyValueStore.putBoolean(StringDecoder.decode(new byte[]{}, 63), true);
                KeyValueStore.putString(StringDecoder.decode(new byte[]{}, 128), userId);
                Logger.d(XorStringDecoder.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 24) + userId);
                // An empty id stops here, so the account manager is not updated and no success
                // event is sent.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                VivoAccountManager.getInstance().setUserId(userId);
                Logger.d(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 210));
                EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 153));
            }
        });
    }

    // Marks the fee info polling finished when the SDK bridge reports a result
    public SdkBridge.ResultCallback initCallback = new SdkBridge.ResultCallback() {
        @Override
        public void onResult(int state) {
            Logger.d(StringDecoder.decode(new byte[]{}, 52), XorStringDecoder.decode(new byte[]{}, 121));
            // Sets the polling task finished; the callback attached in startFeeInfoPolling is what
            // then calls checkLoginState.
            getFeeInfoManager(VivoPayChannel.this).setFinished(true);
        }
    };

    /**
     * Registers initCallback with the SDK bridge first, then runs feeInfoManager with no initial
     * delay and 200 ms between runs until the task is finished.
     */
    public final void startFeeInfoPolling() {
        SdkBridge.getSharedInstance().whenReady(initCallback);
        ScheduledFuture future = feeInfoExecutor.scheduleWithFixedDelay(feeInfoManager, 0L, 200L, TimeUnit.MILLISECONDS);
        // The task keeps its own future, so it can stop its scheduled runs once it is finished.
        feeInfoManager.setFuture(future);
        feeInfoManager.setCallback(new PollingTask.Callback() {
            @Override
            public void onFinish() {
                // Login-state checking starts only from this finish callback, not directly from
                // init.
                checkLoginState(VivoPayChannel.this);
            }
        });
    }

    /**
     * Writes straight to the MMKV instance that KeyValueStore returns; saveSessionToken forwards
     * here from the login callback.
     */
    public final void cacheSessionToken(String eid) {
        KeyValueStore.getMMKV().putString(XorStringDecoder.decode(new byte[]{}, 12), eid);
    }

    /**
     * Three gates run in order: asset availability, then the foreign-context test, then the
     * alternate flag; only when all pass does an SDK login start.
     */
    public final void checkLoginStateInternal() {
        if (!AssetLoader.isAvailable(SdkBridge.getSharedInstance().getContext())) {
            Logger.d(XorStringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 98));
            return;
        }

        // Stops when the app context's class name matches neither the main package string nor the
        // launcher activity name.
        if (isForeignContext(SdkBridge.getSharedInstance().getContext())) {
            Logger.d(XorStringDecoder.decode(new byte[]{}, 28), StringDecoder.decode(new byte[]{}, 78));
            return;
        }

        boolean altFlag = AppHelper.isAltFlagEnabled();
        Logger.w(XorStringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 214) + altFlag);
        // With the flag on, login is started and one retry is scheduled; with it off, only a log
        // event with outcome 2 is sent.
        if (altFlag) {
            Logger.d(StringDecoder.decode(new byte[]{}, 17), XorStringDecoder.decode(new byte[]{}, 169));
            EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), StringDecoder.decode(new byte[]{}, 208));
            VivoUnionSDK.login(SdkBridge.getSharedInstance().getTopActivity());

            // Retry login after 15s if no login callback arrived yet
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry fires once, after 15 000 ms, and only if neither login callback
                    // has set loginInProgress.
                    if (!isLoginInProgress(VivoPayChannel.this)) {
                        Logger.d(XorStringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 180));
                        VivoUnionSDK.login(SdkBridge.getSharedInstance().getTopActivity());
                    }
                }
            }, 15000L);
        } else {
            logEvent(XorStringDecoder.decode(new byte[]{}, 15), 2);
        }
    }

    /**
     * Returns true when the context's class name equals neither the promo main package string nor
     * the resolved launch activity name. For example, a context whose class is the launch activity
     * gives isMainOrLaunch true and a result of false.
     */
    public final boolean isForeignContext(Context context) {
        String mainPackage = PromoManager.getInstance().getMainPackage();
        String launchActivity = getLaunchActivityName(context);
        // A null context is compared as an empty class name.
        String activityName = context != null ? context.getClass().getName() : "";
        Logger.d(StringDecoder.decode(new byte[]{}, 34), XorStringDecoder.decode(new byte[]{}, 17) + mainPackage + StringDecoder.decode(new byte[]{}, 27) + activityName
                + XorStringDecoder.decode(new byte[]{}, 191) + launchActivity);
        boolean isMainOrLaunch = mainPackage.equals(activityName) || launchActivity.equals(activityName);
        Logger.d(XorStringDecoder.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 56) + isMainOrLaunch);
        return !isMainOrLaunch;
    }

    /**
     * Returns null for a null context or when the package info cannot be read. Otherwise it
     * queries activities in this package that match an intent built from a decoded action and
     * category, and returns the class name of the first match.
     */
    public final String getLaunchActivityName(Context context) {
        if (context == null) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return null;
        }

        Intent resolveIntent = new Intent(XorStringDecoder.decode(new byte[]{}, 37), null);
        resolveIntent.addCategory(XorStringDecoder.decode(new byte[]{}, 176));
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> launchActivities = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        // Every match is logged; only the first is used.
        for (ResolveInfo resolveInfo : launchActivities) {
            Logger.d(XorStringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 150) + resolveInfo);
        }

        // Takes the first activity in the query's result order.
        ResolveInfo resolveInfo = launchActivities.iterator().next();
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.name;
        }

        return null;
    }

    /**
     * Opens, from the top activity, an intent whose action, data URI and extra come from decoded
     * strings; the URI embeds the package name twice. The pending privilege callback registered in
     * setupSdkCallbacks calls this through openAppSettings.
     */
    public final void openAppSettingsIntent() {
        Activity activity = SdkBridge.getSharedInstance().getTopActivity();
        Intent intent = new Intent(XorStringDecoder.decode(new byte[]{}, 6));
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, 70) + activity.getPackageName() + XorStringDecoder.decode(new byte[]{}, 101) + activity.getPackageName()));
        intent.putExtra(XorStringDecoder.decode(new byte[]{}, 253), XorStringDecoder.decode(new byte[]{}, 235));
        activity.startActivity(intent);
    }

    /**
     * Reads the stored order number and passes it to the SDK's missed-order query; an empty value
     * only adds a warning and the query is still made.
     */
    public final void queryMissOrderResult() {
        Logger.d(StringDecoder.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 190));
        String strOrderId = getSavedOrderNoFromStore();
        if (TextUtils.isEmpty(strOrderId)) {
            Logger.w(XorStringDecoder.decode(new byte[]{}, 215), XorStringDecoder.decode(new byte[]{}, 26));
        }
        VivoUnionSDK.queryMissOrderResult(strOrderId);
    }

    /**
     * On success, forwards the SDK's two values to reportRealNameStatus as the real-name flag and
     * the age; failure is ignored, so no status event is sent.
     */
    public final void queryRealNameInfo() {
        VivoUnionSDK.getRealNameInfo(SdkBridge.getSharedInstance().getTopActivity(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean query, int result) {
                Logger.d(XorStringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 25) + query + XorStringDecoder.decode(new byte[]{}, 145) + result);
                VivoPayChannel.handleRealNameResult(VivoPayChannel.this, query, result);
            }

            @Override
            public void onGetRealNameInfoFailed() {
            }
        });
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Lifecycle callbacks
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d(StringDecoder.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 238));

        // Only request code 10086 is handled; all other results are ignored after the log line.
        if (requestCode != 10086) {
            return;
        }

        // All four values come from one bundle extra; the stored flag decides success before the
        // code string is looked at.
        Bundle info = data.getBundleExtra(StringDecoder.decode(new byte[]{}, 157));
        String transNo = info.getString(StringDecoder.decode(new byte[]{}, 116));
        boolean storedFlag = info.getBoolean(XorStringDecoder.decode(new byte[]{}, 49));
        String alipayCode = info.getString(StringDecoder.decode(new byte[]{}, 234));
        String sdkResult = info.getString(StringDecoder.decode(new byte[]{}, 96));

        // The stored flag means success with code 0; otherwise a matching code string gives 2 and
        // anything else gives 1, the same codes payCallback uses for -1 and for other failures.
        if (storedFlag) {
            currentPayOrder.setErrorCode(0);
            currentPayOrder.setErrorMessage(XorStringDecoder.decode(new byte[]{}, 71));
            onPayFinish(currentPayOrder);
            Logger.d(XorStringDecoder.decode(new byte[]{}, 36), XorStringDecoder.decode(new byte[]{}, 65) + transNo);
        } else {
            if (XorStringDecoder.decode(new byte[]{}, 51).equals(alipayCode)) {
                Logger.d(XorStringDecoder.decode(new byte[]{}, 31), XorStringDecoder.decode(new byte[]{}, 184) + transNo);
                currentPayOrder.setErrorCode(2);
                currentPayOrder.setErrorMessage(StringDecoder.decode(new byte[]{}, 34));
            } else {
                Logger.d(XorStringDecoder.decode(new byte[]{}, 159), XorStringDecoder.decode(new byte[]{}, 76) + transNo);
                currentPayOrder.setErrorCode(1);
                currentPayOrder.setErrorMessage(StringDecoder.decode(new byte[]{}, 177));
            }
            onPayFinish(currentPayOrder);
        }
    }

    /**
     * Runs the base handling first, then checks one string extra.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        String appStarted = intent.getStringExtra(XorStringDecoder.decode(new byte[]{}, 249));

        // Only an extra equal to the decoded value runs the privilege callback; a missing extra
        // compares as not equal.
        if (XorStringDecoder.decode(new byte[]{}, 66).equals(appStarted)) {
            HookDetector.getPaymentManager().runVivoPrivilegeCallback();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    /**
     * Clears payInProgress before the base class handles the result, so a later resume check does
     * not finish the same order again with -2.
     */
    @Override
    public void onPayFinish(PayParams payParams) {
        payInProgress = false;
        super.onPayFinish(payParams);
    }

    /**
     * Handles two separate tasks: a one-time missed-order query after the first resume, and a
     * timeout for a payment that is still in progress.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        ++resumeCount;
        // Only the first resume schedules the query, 5000 ms later, on the thread that called
        // onResume.
        if (resumeCount == 1) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d(XorStringDecoder.decode(new byte[]{}, 195), XorStringDecoder.decode(new byte[]{}, 231));
                    queryMissedOrder(VivoPayChannel.this);
                }
            }, 5000L);
        }

        // When the user comes back while a payment has no result, a background thread waits 1000
        // ms and then checks again on the UI thread. If still paying, the order is finished with
        // -2; if payCallback arrived in that second, onPayFinish has already cleared the flag and
        // nothing happens.
        if (payInProgress) {
            Thread checkPayThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                        SdkBridge.getSharedInstance().getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isPaying(VivoPayChannel.this) && getCurrentPayOrder(VivoPayChannel.this) != null) {
                                    getCurrentPayOrder(VivoPayChannel.this).setErrorCode(-2);
                                    onPayFinish(getCurrentPayOrder(VivoPayChannel.this));
                                }

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            checkPayThread.start();
        }
    }

    public static void openAppSettings(VivoPayChannel channel) {
        channel.openAppSettingsIntent();
    }

    @Override
    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String partyName, int vipLevel, int balance, String extra) {
        // Only role id, level and name reach the SDK; the level is turned into text by
        // concatenation, so 12 becomes "12", and two fields are sent as empty strings.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, "" + roleLevel, roleName, "", ""));
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Static accessors
    // ══════════════════════════════════════════════════════════════════════════

    public static void runRealNameCheck(VivoPayChannel channel) {
        // These static helpers each forward to a single instance member; the anonymous listeners
        // and PayTask call them with VivoPayChannel.this.
        channel.queryRealNameInfo();
    }

    public static void saveSessionToken(VivoPayChannel channel, String token) {
        channel.cacheSessionToken(token);
    }

    public static FeeInfo getFeeInfo(VivoPayChannel channel) {
        // Returns the fee info loaded by the base class; the miss-order handler walks its entries
        // to match prices.
        return channel.mFeeInfo;
    }

    public static PollingTask getFeeInfoManager(VivoPayChannel channel) {
        return channel.feeInfoManager;
    }

    public static String getOrderId(VivoPayChannel channel) {
        // Builds a new id on each call, so each PayTask gets its own cpOrderNo.
        return channel.generateOrderId();
    }

    public static AccountLifecycleListener getSdkLoginListener(VivoPayChannel channel) {
        return channel.sdkLoginListener;
    }

    public static VivoPayCallback getPayCallback(VivoPayChannel channel) {
        return channel.payCallback;
    }

    public static boolean isLoginInProgress(VivoPayChannel channel) {
        return channel.loginInProgress;
    }

    /**
     * Returns the value it wrote, so a caller can use the assignment in an expression.
     */
    public static boolean setLoginInProgress(VivoPayChannel channel, boolean value) {
        channel.loginInProgress = value;
        return value;
    }

    public static boolean setShouldStartPay(VivoPayChannel channel, boolean value) {
        channel.shouldStartPay = value;
        return value;
    }

    public static void queryMissedOrder(VivoPayChannel channel) {
        channel.queryMissOrderResult();
    }

    /**
     * Returns the boxed field as it is.
     */
    public static Boolean isPaying(VivoPayChannel channel) {
        return channel.payInProgress;
    }

    public static String getSavedOrderNo(VivoPayChannel channel) {
        return channel.getSavedOrderNoFromStore();
    }

    public static void checkLoginState(VivoPayChannel channel) {
        channel.checkLoginStateInternal();
    }

    public static PayParams getCurrentPayOrder(VivoPayChannel channel) {
        return channel.currentPayOrder;
    }

    public static boolean needsPayStart(VivoPayChannel channel) {
        // Read by the login-success callback to decide whether to start a new PayTask.
        return channel.shouldStartPay;
    }

    public static LoginTipDialog setProgressDialog(VivoPayChannel channel, LoginTipDialog dialog) {
        channel.loginTipDialog = dialog;
        return dialog;
    }

    /**
     * Maps the SDK's query flag to isRealName and its result to age.
     */
    public static void handleRealNameResult(VivoPayChannel channel, boolean isRealName, int age) {
        channel.reportRealNameStatus(isRealName, age);
    }

    public static LoginTipDialog getProgressDialog(VivoPayChannel channel) {
        return channel.loginTipDialog;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Real-name check
    // ══════════════════════════════════════════════════════════════════════════

    public final void reportRealNameStatus(boolean isRealName, int age) {
        // Starts from one of two decoded status strings; a missing real name with the alternate
        // flag on sends an event and switches to a third status.
        String realnameStatus = isRealName ? StringDecoder.decode(new byte[]{}, 153) : XorStringDecoder.decode(new byte[]{}, 11);
        boolean altFlag = AppHelper.isAltFlagEnabled();
        if (!isRealName && altFlag) {
            Logger.d(XorStringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 43));
            EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 98));
            realnameStatus = XorStringDecoder.decode(new byte[]{}, 166);
        }

        // The underage value has three outcomes. An age of 18 or more picks one value. An age of 1
        // to 17 with the flag on sends an event and picks another. An age of 0 or less, or a minor
        // with the flag off, keeps the default; for example 16 with the flag off keeps the
        // default.
        String underage = StringDecoder.decode(new byte[]{}, 152);
        if (age >= 18) {
            underage = XorStringDecoder.decode(new byte[]{}, 151);
        } else if (age < 18 && age > 0 && altFlag) {
            HashMap<String, String> ageParams = new HashMap<>();
            ageParams.put(StringDecoder.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 205));
            Logger.d(XorStringDecoder.decode(new byte[]{}, 181), XorStringDecoder.decode(new byte[]{}, 7));
            EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 36), ageParams);
            underage = StringDecoder.decode(new byte[]{}, 230);
        }

        // Holds three fixed keys; the age key is added only for a positive age, so an age of 0
        // sends no age field.
        HashMap<String, String> statusParams = new HashMap<>();
        statusParams.put(XorStringDecoder.decode(new byte[]{}, 199), realnameStatus);
        statusParams.put(XorStringDecoder.decode(new byte[]{}, 240), underage);
        statusParams.put(StringDecoder.decode(new byte[]{}, 72), StringDecoder.decode(new byte[]{}, 207));
        if (age > 0) {
            String age_str = String.valueOf(age);
            statusParams.put(StringDecoder.decode(new byte[]{}, 26), age_str);
        }

        Logger.d(XorStringDecoder.decode(new byte[]{}, 205), XorStringDecoder.decode(new byte[]{}, 182));
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        SdkBridge sdkbridge = SdkBridge.getSharedInstance();
        Context context = sdkbridge.getContext();
        // A single status event carries the whole map, whichever branches ran above.
        dispatcher.event(context, StringDecoder.decode(new byte[]{}, 156), statusParams);
    }

    @Override
    public String getFeeInfoFileName() {
        // Decoded name of the fee info file.
        return XorStringDecoder.decode(new byte[]{}, 112);
    }

    @Override
    public int getPayType() {
        // Constant 107.
        return PAY_TYPE;
    }

    @Override
    public int getPayAttribute() {
        // Constant 3.
        return PAY_ATTRIBUTE;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Payment callbacks
    // ══════════════════════════════════════════════════════════════════════════

    // Reports redirected orders as complete and drops their stored callbacks
    public ResultCallback payResultListener = new ResultCallback() {
        @Override
        public void onResult(ResponseInfo response, RequestInfo requestInfo) {
            // Builds a log string that ends with the response's redirect flag.
            String isApplicationFind = XorStringDecoder.decode(new byte[]{}, 66) + response.isRedirected();
            Logger.d(XorStringDecoder.decode(new byte[]{}, 10), isApplicationFind);
            // Only redirected responses are acted on; all others are only logged.
            if (response.isRedirected()) {
                // A null request is looked up with an empty URL.
                String redOfferUrl = requestInfo != null ? requestInfo.getUrl() : "";
                AuthToken callbackTokens = RequestManager.getInstance().findCallback(XorStringDecoder.decode(new byte[]{}, 19), redOfferUrl);
                if (callbackTokens != null) {
                    // The scheme holds the transaction number that payCallback stored with
                    // withScheme after a successful payment.
                    String scheme = callbackTokens.getScheme();

                    Logger.d(XorStringDecoder.decode(new byte[]{}, 233), XorStringDecoder.decode(new byte[]{}, 150));

                    // Reports that single transaction complete and then removes it from the list
                    // and the callback store, so a second redirect for it finds no token.
                    VivoUnionSDK.reportOrderComplete(Arrays.asList(new String[]{scheme}), true);
                    RequestManager.getInstance().removeFromList(XorStringDecoder.decode(new byte[]{}, 180), scheme);
                    RequestManager.getInstance().removeCallback(StringDecoder.decode(new byte[]{}, 82), scheme);
                } else {
                    Logger.d(XorStringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 128));
                }
            }

        }
    };

    // Login tip dialog actions: retry the login or quit the app
    public AccountLifecycleListener sdkLoginListener = new AccountLifecycleListener() {
        @Override
        public void onStart() {
            Logger.d(XorStringDecoder.decode(new byte[]{}, 30), XorStringDecoder.decode(new byte[]{}, 179));
            Logger.d(XorStringDecoder.decode(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 33));
            EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), StringDecoder.decode(new byte[]{}, 185));
            // Reached from the login tip dialog after a cancel; it starts a fresh SDK login from
            // the current top activity.
            VivoUnionSDK.login(SdkBridge.getSharedInstance().getTopActivity());
        }

        @Override
        public void onStop() {
            // The dialog's other action ends every app process from the top activity.
            AppHelper.killAllAppProcesses(SdkBridge.getSharedInstance().getTopActivity());
        }
    };

    public VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int resulCode, OrderResultInfo orderResultInfo) {
            String strResult = XorStringDecoder.decode(new byte[]{}, 140) + orderResultInfo.getCpOrderNumber()
                    + StringDecoder.decode(new byte[]{}, 141) + resulCode;

            Logger.d(StringDecoder.decode(new byte[]{}, 209), strResult);

            // On success the transaction number is stored in two places so that payResultListener
            // can later report it complete.
            if (resulCode == 0) {
                VivoPayChannel.this.currentPayOrder.setErrorCode(0);
                VivoPayChannel.this.currentPayOrder.setErrorMessage(XorStringDecoder.decode(new byte[]{}, 77));
                Logger.d(StringDecoder.decode(new byte[]{}, 57), XorStringDecoder.decode(new byte[]{}, 177) + VivoPayChannel.this.currentPayOrder.getDescription());

                // A null result info leaves the transaction number empty.
                String transNo = "";
                if (orderResultInfo != null) {
                    transNo = orderResultInfo.getTransNo();
                }

                RequestManager.getInstance().addToList(XorStringDecoder.decode(new byte[]{}, 17), transNo);
                RequestManager requestManager = RequestManager.getInstance();
                AuthToken.AuthTokenBuilder tokenBuilder = new AuthToken.AuthTokenBuilder();
                tokenBuilder.withToken(VivoPayChannel.this.currentPayOrder.getDescription());
                tokenBuilder.withScheme(transNo);
                AuthToken authToken = tokenBuilder.build();
                // The token pairs the order's description with the transaction number as its
                // scheme; payResultListener later fetches it by request URL and reports that
                // scheme.
                requestManager.addCallback(XorStringDecoder.decode(new byte[]{}, 249), authToken);
            } else if (resulCode == -1) {
                // The product price is only logged here; a null result info logs a decoded
                // fallback.
                String outTradeNo = orderResultInfo != null ? orderResultInfo.getProductPrice() : XorStringDecoder.decode(new byte[]{}, 172);

                Logger.d(XorStringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 22) + outTradeNo);
                VivoPayChannel.this.currentPayOrder.setErrorCode(2);
                VivoPayChannel.this.currentPayOrder.setErrorMessage(StringDecoder.decode(new byte[]{}, 198));
            } else if (resulCode == -100) {
                // Returns without onPayFinish, so payInProgress stays true; the result may then
                // come from the miss-order handler or from the -2 resume check.
                VivoPayChannel.queryMissedOrder(VivoPayChannel.this);
                return;
            } else {
                String failedTradeNo = orderResultInfo != null ? orderResultInfo.getProductPrice() : StringDecoder.decode(new byte[]{}, 130);

                Logger.d(XorStringDecoder.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 202) + failedTradeNo);
                VivoPayChannel.this.currentPayOrder.setErrorCode(1);
                VivoPayChannel.this.currentPayOrder.setErrorMessage(XorStringDecoder.decode(new byte[]{}, 165));
            }

            // The success, -1 and other-failure branches all end here with the code they set.
            VivoPayChannel.this.onPayFinish(VivoPayChannel.this.currentPayOrder);
        }
    };

    // ══════════════════════════════════════════════════════════════════════════
    //  SDK callbacks setup
    // ══════════════════════════════════════════════════════════════════════════

    public final void setupSdkCallbacks(Context context) {
        // Initialised with the top activity, not the context passed in.
        SpUtils.init(SdkBridge.getSharedInstance().getTopActivity());

        // Stores the action that opens the settings intent; onNewIntent does not run it, it runs
        // the separate privilege callback.
        HookDetector.getPaymentManager().setPendingPrivilegeCallback(new Runnable() {
            @Override
            public void run() {
                openAppSettings(VivoPayChannel.this);
            }
        });

        // The exit request switches to the UI thread before showing the SDK exit dialog.
        HookDetector.getPaymentManager().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                Logger.d(XorStringDecoder.decode(new byte[]{}, 155), XorStringDecoder.decode(new byte[]{}, 129));

                SdkBridge.getSharedInstance().getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(SdkBridge.getSharedInstance().getTopActivity(), new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                // Callback invoked when exit canceled
                                Logger.d(XorStringDecoder.decode(new byte[]{}, 218), XorStringDecoder.decode(new byte[]{}, 54));
                            }

                            @Override
                            public void onExitConfirm() {
                                // Invoked when exit confirmed
                                Logger.d(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 101));
                                // On confirm, the fallback registered by exitProcess runs first,
                                // then every app process is killed.
                                HookDetector.getPaymentManager().runFallbackCallback();
                                AppHelper.killAllAppProcesses(SdkBridge.getSharedInstance().getTopActivity());
                            }
                        });

                    }
                });
            }
        });

        // Registration is wrapped so that any Throwable is only logged and init goes on.
        try {
            Logger.d(XorStringDecoder.decode(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 210));
            // Matches each missed order to fee entries by price, delivers a successful result for
            // each match, then reports the collected transaction numbers complete.
            MissOrderEventHandler missOrderEventHandler = new MissOrderEventHandler() {
                @Override
                public void process(List list) {
                    Logger.d(XorStringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 157) + list);

                    // A null or empty list is ignored, so nothing is reported complete.
                    if (list != null && list.size() != 0) {
                        List transNoList = new ArrayList();

                        for (int i = 0; i < list.size(); ++i) {
                            if (list.get(i) != null) {
                                Logger.d(XorStringDecoder.decode(new byte[]{}, 30), StringDecoder.decode(new byte[]{}, 113) + ((OrderResultInfo) list.get(i)).getCpOrderNumber());
                                // Orders with an empty product price are skipped entirely, so
                                // their transaction numbers are not reported.
                                if (!TextUtils.isEmpty(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                    Iterator feeItemIterator = getFeeInfo(VivoPayChannel.this).getEntries().iterator();

                                    while (feeItemIterator.hasNext()) {
                                        FeeInfo.ConfigEntry feeInfoItem = (FeeInfo.ConfigEntry) feeItemIterator.next();
                                        // The price text is parsed as an int and compared with
                                        // each entry's version; for example, a price of "600"
                                        // matches an entry whose version is 600, and every
                                        // matching entry delivers a result.
                                        if (feeInfoItem.getVersion() == Integer.parseInt(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                            PayParams payParams = new PayParams();
                                            payParams.setPayId(feeInfoItem.getID());
                                            payParams.setOrderId(feeInfoItem.getType());
                                            // payStatus is what PayTask sends as the order amount
                                            // and callbackUrl its product name, so the entry's
                                            // version plays the amount and its value the name.
                                            payParams.setPayStatus(feeInfoItem.getVersion());
                                            payParams.setCallbackUrl(feeInfoItem.getValue());
                                            payParams.setErrorCode(0);
                                            HookDetector.getPaymentManager().deliverPayResult(payParams);
                                        }
                                    }

                                    // Added once per priced order, even when no fee entry matched.
                                    transNoList.add(((OrderResultInfo) list.get(i)).getTransNo());
                                }
                            }
                        }

                        Logger.d(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 31) + transNoList.size());
                        // One call reports every collected number, and the list may be empty if
                        // every order lacked a price.
                        VivoUnionSDK.reportOrderComplete(transNoList, true);
                    }
                }
            };
            VivoUnionSDK.registerMissOrderEventHandler(context, missOrderEventHandler);
        } catch (Throwable error) {
            Logger.e(XorStringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 92) + error);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  Order ID generation
    // ══════════════════════════════════════════════════════════════════════════

    public final String generateOrderId() {
        // Concatenates several parts in order: a formatted date, the last three digits of the
        // current millisecond time, four characters of a formatted random value, and a separator.
        // It then adds the Android ID, another separator and the cached OAID value, plus the
        // notify URL when the current order has one.
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 223));
        long now = System.currentTimeMillis();
        String nowText = String.valueOf(now);
        StringBuilder builder = new StringBuilder();
        String orderId = builder.append("").append(dateFormat.format(new Date(now))).toString();
        builder = new StringBuilder();
        // A millisecond time ending in 123 contributes the text 123.
        orderId = builder.append(orderId).append(nowText.substring(nowText.length() - 3, nowText.length())).toString();
        // The mask turns the signed int into an unsigned value from 0 to 4294967295; for example,
        // -1 becomes 4294967295.
        long randomValue = (new Random()).nextInt() & 4294967295L;
        String randomText = String.format(StringDecoder.decode(new byte[]{}, 94), randomValue);
        randomText = randomText.substring(0, 4);
        builder = new StringBuilder();
        orderId = builder.append(orderId).append(randomText).toString();
        builder = new StringBuilder();
        orderId = builder.append(orderId).append(XorStringDecoder.decode(new byte[]{}, 70)).toString();
        builder = new StringBuilder();
        orderId = builder.append(orderId).append(DeviceInfoHelper.getAndroidId()).toString();
        builder = new StringBuilder();
        orderId = builder.append(orderId).append(StringDecoder.decode(new byte[]{}, 97)).toString();
        builder = new StringBuilder();
        orderId = builder.append(orderId).append(DeviceInfoHelper.getCachedOaidBytes()).toString();
        // Requires currentPayOrder, which pay() sets before it creates a PayTask.
        if (currentPayOrder.getNotifyUrl() != null && !currentPayOrder.getNotifyUrl().isEmpty()) {
            builder = new StringBuilder();
            orderId = builder.append(orderId).append(StringDecoder.decode(new byte[]{}, 157)).toString();
            builder = new StringBuilder();
            orderId = builder.append(orderId).append(currentPayOrder.getNotifyUrl()).toString();
        }

        return orderId;
    }

    public final String getSavedOrderNoFromStore() {
        // An absent value comes back as "", which startPay treats as not logged in.
        return KeyValueStore.getMMKV().getString(StringDecoder.decode(new byte[]{}, 156), "");
    }

    @Override
    public void pay(Activity activity, final PayParams payParams) {
        // Set before the init check, so the failure path below also goes through onPayFinish,
        // which clears it again.
        payInProgress = true;
        if (!isInited()) {
            // An uninitialised channel fails with -2, the same code the resume timeout uses, and
            // leaves currentPayOrder unchanged.
            payParams.setErrorCode(-2);
            onPayFinish(payParams);
            return;
        }

        // Stored before PayTask is built, because its constructor and startPay read the order
        // through getCurrentPayOrder.
        currentPayOrder = payParams;
        new PayTask().startPay();
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PayTask — prepares a signed Vivo order and starts VivoUnionSDK.payV2
    //  with it; the result arrives in payCallback
    // ══════════════════════════════════════════════════════════════════════════

    public class PayTask {
        /**
         * Shown while the delayed pay call waits, and dismissed once the delay ends.
         */
        public ProgressDialog loadingDialog;
        public String appId;
        public String merchantId;
        public String cpOrderNo;
        public String vivoSignature;

        /**
         * Reads the app id and merchant id from the payment manager's config and builds the order
         * id once, so a retried startPay on the same task reuses it.
         */
        public PayTask() {
            appId = HookDetector.getPaymentManager().readConfigValue(XorStringDecoder.decode(new byte[]{}, 184));
            String vivoAppKey = HookDetector.getPaymentManager().readConfigValue(StringDecoder.decode(new byte[]{}, 207));
            merchantId = HookDetector.getPaymentManager().readConfigValue(StringDecoder.decode(new byte[]{}, 124));

            // 创建外部订单号
            cpOrderNo = getOrderId(VivoPayChannel.this);

            // Ids of 64 characters or more are cut to their first 60; for example, 70 characters
            // become 60, while a 62-character id is kept whole.
            if (cpOrderNo.length() >= 64) {
                cpOrderNo = cpOrderNo.substring(0, 60);
            }

            double requestAmount = Double.parseDouble(formatAmount(getCurrentPayOrder(VivoPayChannel.this).getPayStatus()));
            String orderAmount = "" + getCurrentPayOrder(VivoPayChannel.this).getPayStatus();
            String productName = getCurrentPayOrder(VivoPayChannel.this).getCallbackUrl();
            String productDesc = getCurrentPayOrder(VivoPayChannel.this).getCallbackUrl();

            // The signature is computed later, inside startPay's delayed runnable.
            vivoSignature = null;
        }

        public void startPay() {
            String savedOrderNo = getSavedOrderNo(VivoPayChannel.this);

            Logger.w(StringDecoder.decode(new byte[]{}, 120), StringDecoder.decode(new byte[]{}, 157) + savedOrderNo);

            // With no stored order number, the payment waits for login: shouldStartPay is set and
            // an SDK login starts, and the login-success callback later creates a new PayTask.
            if (TextUtils.isEmpty(savedOrderNo)) {
                Logger.w(XorStringDecoder.decode(new byte[]{}, 111), StringDecoder.decode(new byte[]{}, 152));
                setShouldStartPay(VivoPayChannel.this, true);
                Logger.d(StringDecoder.decode(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 188));
                EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 177));
                VivoUnionSDK.login(SdkBridge.getSharedInstance().getTopActivity());
                return;
            }

            // Show loading dialog
            loadingDialog = ProgressDialog.show(
                    SdkBridge.getSharedInstance().getContext(),
                    StringDecoder.decode(new byte[]{}, 165),
                    XorStringDecoder.decode(new byte[]{}, 148));

            // Computed once, before the delay, and used both in the signed map and in the pay
            // info.
            String callbackUrl = DeviceInfoHelper.decryptPayload(StringDecoder.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 109));

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Dismiss loading dialog
                    if (loadingDialog != null) {
                        // The 500 ms delay keeps the loading dialog visible before the SDK pay
                        // screen opens.
                        loadingDialog.dismiss();
                    }

                    // Read again after the delay and sent as the external uid.
                    String savedOrderId = getSavedOrderNo(VivoPayChannel.this);

                    HashMap<String, String> params = new HashMap<>();
                    params.put(StringDecoder.decode(new byte[]{}, 147), appId);
                    params.put(StringDecoder.decode(new byte[]{}, 47), cpOrderNo);
                    // The amount is sent as the raw integer text, so a payStatus of 600 is sent as
                    // "600"; formatAmount is not used here.
                    String orderAmount1 = "" + getCurrentPayOrder(VivoPayChannel.this).getPayStatus();
                    params.put(XorStringDecoder.decode(new byte[]{}, 22), orderAmount1);
                    String productName1 = getCurrentPayOrder(VivoPayChannel.this).getCallbackUrl();
                    params.put(StringDecoder.decode(new byte[]{}, 100), productName1);
                    String productDesc1 = getCurrentPayOrder(VivoPayChannel.this).getCallbackUrl();
                    params.put(StringDecoder.decode(new byte[]{}, 255), productDesc1);
                    params.put(XorStringDecoder.decode(new byte[]{}, 236), callbackUrl);
                    JSONObject extInfoJson = new JSONObject();

                    // A JSON failure is only printed, so extInfo keeps the fields added before it.
                    try {
                        extInfoJson.put(XorStringDecoder.decode(new byte[]{}, 204), DeviceInfoHelper.getSimId());
                        extInfoJson.put(XorStringDecoder.decode(new byte[]{}, 87), DeviceInfoHelper.getPackageName());
                        extInfoJson.put(XorStringDecoder.decode(new byte[]{}, 194), VivoPayChannel.getCurrentPayOrder(VivoPayChannel.this).getDescription());
                        extInfoJson.put(XorStringDecoder.decode(new byte[]{}, 244), VivoPayChannel.getCurrentPayOrder(VivoPayChannel.this).getNotifyUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String extInfo = extInfoJson.toString();
                    params.put(StringDecoder.decode(new byte[]{}, 136), extInfo);

                    Logger.d(StringDecoder.decode(new byte[]{}, 67), XorStringDecoder.decode(new byte[]{}, 252) + extInfoJson.toString());

                    // Sign params
                    vivoSignature = UrlSigner.sign(params, merchantId);

                    // Carries the same values that went into the signed map, plus the signature
                    // and the external uid.
                    VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                            .setProductName(getCurrentPayOrder(VivoPayChannel.this).getCallbackUrl())
                            .setProductDesc(getCurrentPayOrder(VivoPayChannel.this).getCallbackUrl())
                            .setCpOrderNo(cpOrderNo)
                            .setNotifyUrl(callbackUrl)
                            .setOrderAmount("" + getCurrentPayOrder(VivoPayChannel.this).getPayStatus())
                            .setVivoSignature(vivoSignature)
                            .setAppId(appId)
                            .setExtInfo(extInfoJson.toString())
                            .setExtUid(savedOrderId)
                            .build();
                    Logger.e(XorStringDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 169) + vivoPayInfo.toMapParams().toString());

                    // Starts the SDK payment from the top activity; its result is delivered to
                    // payCallback.
                    VivoUnionSDK.payV2(
                            SdkBridge.getSharedInstance().getTopActivity(),
                            vivoPayInfo,
                            getPayCallback(VivoPayChannel.this)
                    );
                }
            }, 500L);
        }

        /**
         * Formats a price in cents with decoded prefixes and separators. Prices of 1 to 9 and 10
         * to 99 get a prefix before the number, and 0 or less gives a fixed string. From 100 up,
         * the result is the whole part, a separator, the tens digit and the units digit; for
         * example, 1234 becomes 12, the separator and 34, and 605 becomes 6, the separator and 05.
         */
        public final String formatAmount(int priceStatus) {
            return priceStatus > 0 && priceStatus < 10
                    ? StringDecoder.decode(new byte[]{}, 253) + priceStatus
                    : (priceStatus >= 10 && priceStatus < 100
                    ? StringDecoder.decode(new byte[]{}, 232) + priceStatus
                    : (priceStatus >= 100
                    ? priceStatus / 100 + StringDecoder.decode(new byte[]{}, 136) + priceStatus % 100 / 10 + priceStatus % 10
                    : StringDecoder.decode(new byte[]{}, 28)));
        }
    }

}
