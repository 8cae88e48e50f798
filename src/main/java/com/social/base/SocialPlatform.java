/*
 * Defines what a social platform agent provides: readiness and login state, sign-in and sign-out,
 * sharing, invites, mini-program and customer-service launches, and the user info it keeps. Login,
 * share, invite, user-info updates and the request call report back through a ParsedCallback
 * rather than a return value. The activity lifecycle hooks are empty here, so an agent overrides
 * just the ones its platform needs.
 */
package com.social.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.plugin.api.ConfigHolder;
import app.plugin.api.ParsedCallback;

/**
 * A social sign-in/share agent that com.platform.social.agent.AgentManager loads by class name. It calls the
 * Runnable given to init once it is ready; the activity's events are passed on to it.
 */
public abstract class SocialPlatform {
    public abstract void init(Context context, Runnable onReady);

    public abstract int getType();

    public abstract boolean isInited();

    public abstract boolean isLogined();

    public abstract boolean isSupport();

    public abstract void login(ParsedCallback callback);

    /**
     * This overload puts playType before the callback, whereas the updateUserInfo overload puts it
     * after, so check the argument order when calling either one.
     */
    public abstract void login(int playType, ParsedCallback callback);

    public abstract void logout();

    public abstract void share(HashMap<String, String> params, ParsedCallback callback);

    public abstract void invite(HashMap<String, String> params, ParsedCallback callback);

    public abstract boolean inviteEnable();

    public abstract void launchMiniProgram(String miniId, String path);

    public abstract void openApplication();

    public abstract void openWxCustomer(String serviceId, String serviceUrl, ParsedCallback callback);

    public abstract void setUserInfo(HashMap<String, String> info);

    public abstract void updateUserInfo(ParsedCallback callback);

    public abstract void updateUserInfo(ParsedCallback callback, int playType);

    public abstract ConfigHolder getLoginResult();

    public abstract ConfigHolder getUserInfo();

    public abstract void askPeopleForSomething(int event, String[] titles, String desc, String currentTitle,
            ParsedCallback callback);

    /**
     * Every lifecycle hook from here down is a no-op by default, so forwarding an event to an
     * agent that does not override it has no effect.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
