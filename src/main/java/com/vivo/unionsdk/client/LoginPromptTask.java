/*
 * Runs as a SafetyTask that reaches through its LoginUiTask to the LoginRunnable's activity. It
 * opens a web page through LoginManager with mode 0, then reports an event for that same activity.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class LoginPromptTask extends SafetyTask {
    public final LoginUiTask loginUiTask;

    public LoginPromptTask(LoginUiTask loginUiTask) {
        this.loginUiTask = loginUiTask;
    }

    @Override
    public void doTask() {
        LoginManager.getInstance().openWebPage(this.loginUiTask.loginRunnable.activity, XorStringDecoder.decode(new byte[]{}, 229), 0);
        Activity activity = this.loginUiTask.loginRunnable.activity;
        ReportHelper.reportEvent(activity, StringDecoder.decode(new byte[]{}, 181), new String[]{XorStringDecoder.decode(new byte[]{}, 182)});
    }
}
