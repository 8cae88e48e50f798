/*
 * Runs the client API inside the app process instead of forwarding it. Login goes to a
 * LoginRunnable on a worker thread, payments go to the PayManager singleton, and account data
 * comes from LoginManager. Real-name status is fetched through DataLoader with a parser defined
 * here. initSdk must run first in the main process, because exit, jumpTo and the order methods
 * read the context, appId and initTime it stores. registerOrderResultEventHandler must come before
 * queryOrderResult, which throws without a handler, and before reportOrderComplete, which does
 * nothing without one. Vibrate, recharge, secretary and community calls get fixed replies.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.sdkplugin.order.OrderManager;
import com.vivo.unionsdk.Endpoints;
import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.n.PayManager;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public class LocalSdkImpl extends BaseSdkClient {
    /**
     * Set only by initSdk in the main process; passed with every order-status request and order
     * report.
     */
    private String appId;
    /**
     * Null until initSdk runs in the main process; exit, jumpTo and the reporting calls
     * dereference it.
     */
    private Context context;
    /**
     * Set by initSdk; exit subtracts it from the current time to report how long the SDK ran.
     */
    private long initTime;
    /**
     * Created by registerOrderResultEventHandler; while it is null, queryOrderResult throws and
     * reportOrderComplete returns early.
     */
    private OrderManager missOrderHandler;

    /**
     * Holds the two ints that realNameParser reads from the JSON response.
     */
    public static class RealNameResult extends DataResult {
        public int authFlag;
        public int statusCode;

        private RealNameResult() {
        }

        public void setStatusCode(int i2) {
            this.statusCode = i2;
        }

        public void setAuthFlag(int i2) {
            this.authFlag = i2;
        }

        /**
         * Both conditions must hold: statusCode 200 with authFlag -1 fails, and statusCode 500
         * with authFlag 1 also fails.
         */
        public boolean isSuccess() {
            return this.statusCode == 200 && this.authFlag != -1;
        }

        public int getAuthFlag() {
            return this.authFlag;
        }
    }

    @Override
    public void exit(Activity activity, final VivoExitCallback vivoExitCallback) {
        // With either argument null the method returns without showing a dialog or calling the
        // callback.
        if (activity == null || vivoExitCallback == null) {
            return;
        }

        // The dialog cannot be cancelled with the back key or by touching outside it, so it closes
        // only through one of its two buttons. Each button fires exactly one callback.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(XorStringDecoder.decode(new byte[]{}, 89)).setNegativeButton(StringDecoder.decode(new byte[]{}, 94), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                dialogInterface.cancel();
                vivoExitCallback.onExitCancel();
            }
        }).setPositiveButton(XorStringDecoder.decode(new byte[]{}, 9), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                dialogInterface.cancel();
                vivoExitCallback.onExitConfirm();
                PayManager.getInstance().clear();
                // Milliseconds since initSdk. For example, with initTime 1000 and a current time
                // of 61000, the reported value is 60000.
                long jCurrentTimeMillis = System.currentTimeMillis() - LocalSdkImpl.this.initTime;
                HashMap map = new HashMap();
                String strValueOf = String.valueOf(System.currentTimeMillis());
                map.put(XorStringDecoder.decode(new byte[]{}, 76), strValueOf);
                map.put(XorStringDecoder.decode(new byte[]{}, 11), StringDecoder.decode(new byte[]{}, 250));
                String strValueOf2 = String.valueOf(jCurrentTimeMillis);
                map.put(XorStringDecoder.decode(new byte[]{}, 54), strValueOf2);
                ReportHelper.report(map, LocalSdkImpl.this.context, 1, LocalSdkImpl.this.context.getPackageName(), null);
            }
        }).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        HashMap map = new HashMap();
        // Takes a key/value pair from the plugin info and adds both values as request parameters.
        // Account-wide parameters are appended after them.
        PayParams payParamsParsePluginInfo = CookieHelper.parsePluginInfo(Endpoints.pluginInfo);
        map.put(StringDecoder.decode(new byte[]{}, 53), payParamsParsePluginInfo.getKey());
        map.put(StringDecoder.decode(new byte[]{}, 252), payParamsParsePluginInfo.getValue());
        UrlHelpers.appendAccountGeneralParams(activity, map);
        DataLoadListener dataLoadListener = new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError loadError) {
                vivoRealNameInfoCallback.onGetRealNameInfoFailed();
            }

            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                // The cast holds because realNameParser, passed to the same load call, is the only
                // parser here, and it always returns a RealNameResult.
                RealNameResult realNameResult = (RealNameResult) dataResult;
                int authFlag = realNameResult.getAuthFlag();
                if (realNameResult.isSuccess()) {
                    // The first argument is always true here; the auth flag is forwarded
                    // unchanged.
                    vivoRealNameInfoCallback.onGetRealNameInfoSucc(true, authFlag);
                } else {
                    vivoRealNameInfoCallback.onGetRealNameInfoFailed();
                }
            }
        };
        DataParser realNameParser = new DataParser() {
            @Override
            public DataResult parseData(JSONObject jSONObject) {
                RealNameResult realNameResult = new RealNameResult();
                realNameResult.setStatusCode(JsonParser.getInt(jSONObject, StringDecoder.decode(new byte[]{}, 227)));
                realNameResult.setAuthFlag(JsonParser.getInt(jSONObject, XorStringDecoder.decode(new byte[]{}, 235)));
                return realNameResult;
            }

            @Override
            public boolean ignorResultCodeCheck() {
                // Returning true opts out of the loader's result-code check, so the outcome is
                // judged only by RealNameResult.isSuccess in the listener.
                return true;
            }
        };
        DataLoader.load(StringDecoder.decode(new byte[]{}, 72), map, dataLoadListener, realNameParser);
    }

    @Override
    public PayParams getUserInfo(String str) {
        // The argument is ignored; the answer is always LoginManager's current account.
        return LoginManager.getInstance().getAccountInfo();
    }

    @Override
    public void initSdk(Context context, String appId, Map<String, String> params, final SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        // The super call runs first; notMainProcess and configInfo are read only after it.
        super.initSdk(context, appId, params, sdkInitCallback, initCallback);
        if (notMainProcess) {
            // In other processes only a log line is written. The context stays null there, so a
            // later registerOrderResultEventHandler call throws.
            LOG.d(StringDecoder.decode(new byte[]{}, 211), XorStringDecoder.decode(new byte[]{}, 44));
        } else {
            // LoginManager is initialised with configInfo before the context is stored. The init
            // time is recorded last and reported in the same map.
            LoginManager.getInstance().init(context, this.configInfo);
            this.context = context;
            this.appId = appId;
            AccountCache.getInstance().init(this.context);
            this.initTime = System.currentTimeMillis();
            HashMap map = new HashMap();
            String strValueOf = String.valueOf(this.initTime);
            map.put(XorStringDecoder.decode(new byte[]{}, 37), strValueOf);
            map.put(StringDecoder.decode(new byte[]{}, 184), XorStringDecoder.decode(new byte[]{}, 214));
            map.put(StringDecoder.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 19));
            ReportHelper.report(map, this.context, 1, this.context.getPackageName(), null);
        }
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        // The jump type is ignored; every call shows the same short toast (duration 0 is
        // Toast.LENGTH_SHORT).
        Toast.makeText(this.context, StringDecoder.decode(new byte[]{}, 115), 0).show();
    }

    @Override
    public void login(Activity activity) {
        // The runnable receives this instance and the activity; the login flow continues off the
        // calling thread.
        ThreadUtils.runOnWorkerThread(new LoginRunnable(this, activity));
    }

    @Override
    public void payNowV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int i2) {
        PayManager.getInstance().payWithChannel(activity, vivoPayInfo, vivoPayCallback, i2);
    }

    @Override
    public void payV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        PayManager.getInstance().pay(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override
    public void queryOrderResult(final String str) {
        // Throws unless registerOrderResultEventHandler has created the handler.
        if (this.missOrderHandler == null) {
            throw new RuntimeException(XorStringDecoder.decode(new byte[]{}, 95));
        }
        // The status request is posted to the UI thread, while the event report below runs at once
        // on the calling thread, without waiting for the request.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                LocalSdkImpl.this.missOrderHandler.requestOrderStatus(str, LocalSdkImpl.this.appId);
            }
        });
        ReportHelper.reportEvent(this.context, StringDecoder.decode(new byte[]{}, 147), new String[0]);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback vibrateStatusCallback) {
        // Answers synchronously with the constant 3, whatever the device state.
        vibrateStatusCallback.onReceivedVibrateStatus(3);
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback vivoPayCallback) {
        // Recharge is not performed; the callback receives -11 and a null second argument
        // synchronously.
        vivoPayCallback.onVivoPayResult(-11, null);
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback vivoAccountCallback) {
        LoginManager.getInstance().registerCallback(activity, vivoAccountCallback);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler missOrderEventHandler) {
        // The context check comes before the process check, so a call made before initSdk, or from
        // a non-main process, throws.
        if (this.context == null) {
            throw new RuntimeException(XorStringDecoder.decode(new byte[]{}, 13));
        }
        if (this.notMainProcess) {
            return;
        }
        // A new OrderManager replaces any previously registered one. The PayManager sandbox flag
        // is switched on at the same time.
        this.missOrderHandler = new OrderManager(this.context, missOrderEventHandler);
        PayManager.getInstance().setSandbox(true);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler secretaryHandler) {
        if (secretaryHandler == null) {
            throw new RuntimeException(XorStringDecoder.decode(new byte[]{}, 117));
        }
        // A non-null handler is always told the feature is disabled, with code 4.
        secretaryHandler.onSecretaryEnable(false, 4);
    }

    @Override
    public void reportOrderComplete(final List<String> list, boolean z2) {
        if (this.missOrderHandler == null) {
            return;
        }
        // Posts the report to the UI thread. The joining and containsTransNo check below run on
        // the calling thread.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                LocalSdkImpl.this.missOrderHandler.reportOrders(list, LocalSdkImpl.this.appId);
            }
        });
        StringBuilder sb = new StringBuilder();
        // Joins the order ids with a separator between items and none after the last. For example,
        // ["a","b"] becomes "a", separator, "b".
        for (int i2 = 0; i2 < list.size(); i2++) {
            sb.append(list.get(i2));
            if (i2 < list.size() - 1) {
                sb.append(StringDecoder.decode(new byte[]{}, 207));
            }
        }
        boolean fZContainsTransNo = this.missOrderHandler.containsTransNo(list);
        // An empty list, or one made only of empty strings, produces no event, although the
        // UI-thread report has already been posted.
        if (TextUtils.isEmpty(sb.toString())) {
            return;
        }
        // The second event value depends on whether any of the listed ids is a transaction number
        // known to the handler.
        ReportHelper.reportEvent(this.context, XorStringDecoder.decode(new byte[]{}, 161), fZContainsTransNo ? XorStringDecoder.decode(new byte[]{}, 103) : StringDecoder.decode(new byte[]{}, 207), sb.toString());
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback vivoCommunityCallback) {
        // Always reports failure, with two empty strings.
        vivoCommunityCallback.onCommunityResult(false, "", "");
    }

}
