package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.account.AccountCookieManager;
import com.vivo.unionsdk.account.SyncCallback;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/** Local login, off the UI thread: put the last account's cookies back, then show the login page. */
public class LoginRunnable extends SafetyTask {
    public final BaseSdkClient client;
    public final Activity activity;

    public LoginRunnable(BaseSdkClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void doTask() {
        AccountCookieManager.getInstance(activity).syncCookies(new SyncCallback() {
            @Override
            public void onComplete() {
                ThreadUtils.runOnUiThread(new LoginUiTask(LoginRunnable.this));
            }
        });
    }
}
