/*
 * Keeps one process-wide object that holds the application context, package name and app type,
 * collects account callbacks per activity class, and passes login results on to them. init must
 * run first: it fills in the context and registers activity lifecycle callbacks, which track the
 * current filtered activity and which activity classes are resumed. Later init calls only log a
 * warning. onLoginResult stores a login flag in the default shared preferences, saves the account
 * key, and then notifies each registered callback and reports the event. openWebPage launches
 * through the tracked current activity and falls back to the caller's activity.
 */
package com.vivo.unionsdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.AccountStorage;
import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class LoginManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static LoginManager instance;
    private Context context;
    private PayParams accountInfo;
    private String packageName;
    private int appType;
    /**
     * Keyed by the canonical class name, so a later activity of the same class replaces the
     * earlier callback; the entry is dropped when an activity of that class is destroyed.
     */
    private HashMap<String, VivoAccountCallback> callbacks;
    private boolean activityResumed;
    private Activity currentActivity = null;
    /**
     * Keyed by canonical class name: true after a filtered activity resumes, false after any
     * activity pauses.
     */
    private HashMap<String, Boolean> activityStates = new HashMap<String, Boolean>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init(Context context, VivoConfigInfo configInfo) {
        // Only the first call takes effect; the cast below relies on the application context being
        // the Application object.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.packageName = this.context.getPackageName();
            this.appType = configInfo.getAppType();
            LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 154), StringDecoder.decrypt2(new byte[]{}, 75) + packageName + XorStringDecoder.decodeXor(new byte[]{}, 164) + appType);
            registerLifecycleCallbacks((Application) this.context);
        } else {
            LOG.w(StringDecoder.decrypt2(new byte[]{}, 180), XorStringDecoder.decodeXor(new byte[]{}, 55));
        }
    }

    /**
     * 注册回调
     */
    public void registerCallback(Activity activity, VivoAccountCallback callback) {
        if (activity == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new HashMap<String, VivoAccountCallback>();
        }
        // Two live instances of one activity class share this slot, and the last registration
        // wins.
        String key = activity.getClass().getCanonicalName();
        callbacks.put(key, callback);
    }


    public void onLoginResult(int resultCode, PayParams account, int logoutCode) {
        if (this.context != null) {
            // Written with a synchronous commit before any callback runs, and only once init has
            // set the context.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            boolean hasLogin = false;
            if (resultCode == 0 && account != null) {
                hasLogin = true;
            }
            preferences.edit().putBoolean(StringDecoder.decrypt2(new byte[]{}, 115), hasLogin).commit();
        }
        // The key is saved whenever an account is given, even when resultCode is not 0.
        if (account != null) {
            //存储Key
            AccountStorage.getInstance(this.context).saveKey(account.getKey());
        }
        if (callbacks != null) {
            for (Map.Entry<String, VivoAccountCallback> callback : callbacks.entrySet()) {
                VivoAccountCallback current = callback.getValue();
                if (current == null) {
                    continue;
                }
                if (null != callback.getKey() && callback.getKey() instanceof String) {
                    LOG.d(StringDecoder.decrypt2(new byte[]{}, 64), StringDecoder.decrypt2(new byte[]{}, 245) + callback.getKey());
                }
                LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 160), XorStringDecoder.decodeXor(new byte[]{}, 123) + current.toString());
                // Result code 0 with an account means login, 2 means logout and sends no report,
                // and anything else, including 0 with a null account, means cancel. Reporting sits
                // inside the loop, so it runs once per non-null callback and not at all when none
                // are registered.
                if (resultCode == 0 && account != null) {
                    current.onVivoAccountLogin(account.getUserId(), account.getOpenId(), account.getToken());
                    reportLoginEvent(resultCode, account.getKey(), account.getOpenId());
                } else {
                    if (resultCode == 2) {
                        current.onVivoAccountLogout(logoutCode);
                    } else {
                        current.onVivoAccountLoginCancel();
                        reportLoginEvent(resultCode, null, null);
                    }
                }
            }
        }
    }

    /**
     * 统一上报登录行为
     */
    private void reportLoginEvent(int resultCode, String userToken, String openId) {
        // Code 2 never reaches this method from onLoginResult. A 0 that arrives from the cancel
        // branch, which happens when the account is null, still picks the first action type.
        String actionType = null;
        if (resultCode == 0) {
            actionType = StringDecoder.decrypt2(new byte[]{}, 87);
        } else if (resultCode == 2) {
            //退出登录
        } else {
            actionType = XorStringDecoder.decodeXor(new byte[]{}, 72);
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decrypt2(new byte[]{}, 211), StringDecoder.decrypt2(new byte[]{}, 16));
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 49), actionType);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 110), XorStringDecoder.decodeXor(new byte[]{}, 188));
        ReportHelper.report(params, context, appType, packageName, userToken, openId);
    }

    /**
     * 统计接入方行为
     */
    public void showMessage(String action) {
        // Only one of two fixed labels is sent, chosen by whether action is empty; the action text
        // itself is not included.
        ReportHelper.reportEvent(context, StringDecoder.decrypt2(new byte[]{}, 176), new String[]{(TextUtils.isEmpty(action) ? StringDecoder.decrypt2(new byte[]{}, 235) : StringDecoder.decrypt2(new byte[]{}, 241))});
    }

    public void openWebPage(Activity activity, String url, int callbackId) {
        // Any URL that URLUtil does not treat as a network URL is silently ignored.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        String routerId = String.valueOf(1001);
        params.put(StringDecoder.decrypt2(new byte[]{}, 66), routerId);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 223), url);
        // The id is sent as its decimal text, e.g. 42 becomes "42".
        String hashCode = String.valueOf(callbackId);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 145), hashCode);
        // The tracked activity is preferred for launching, but the package name still comes from
        // the caller's activity.
        Activity clientActivity = currentActivity;
        if (currentActivity == null) {
            clientActivity = activity;
        }
        JumpUtils.jumpToClientActivity(clientActivity, StringDecoder.decrypt2(new byte[]{}, 106), activity.getPackageName(), params);
    }

    public PayParams getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(PayParams account) {
        accountInfo = account;
    }

    /**
     * 判断是否有activity跳到前台
     */
    public boolean isAnyActivityResumed() {
        // True if the last recorded event for any class was a filtered resume; a later pause of
        // that class turns it back to false.
        return activityStates.containsValue(true);
    }

    private void registerLifecycleCallbacks(Application mApplication){
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every lifecycle event except a filtered resume sets this flag to false.
                activityResumed = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityResumed = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String activityName = activity.getClass().getCanonicalName();
                // Only activities accepted by ActivityFilter become current or are marked resumed.
                if(ActivityFilter.matches(activityName)) {
                    currentActivity = activity;
                    activityResumed = true;
                    activityStates.put(activityName, true);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityResumed = false;
                // Pauses are recorded for every activity, filtered or not.
                activityStates.put(activity.getClass().getCanonicalName(), false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityResumed = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                activityResumed = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityResumed = false;
                // The reference is cleared only when the destroyed activity is the tracked one, so
                // destroying another activity keeps it.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                if (callbacks != null) {
                    // Removes the callback for the class even if another instance of that class is
                    // still alive.
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }
        });
    }
}
