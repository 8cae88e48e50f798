package com.vivo.unionsdk.client;

import com.vivo.unionsdk.utils.SafetyTask;

/** The UI half of the local login: opens the login page unless the game's activity is gone. */
public class LoginUiTask extends SafetyTask {
    public final LoginRunnable loginRunnable;

    public LoginUiTask(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void doTask() {
        if (loginRunnable.activity.isFinishing()) {
            return;
        }
        new LoginPromptTask(this).run();
    }
}
