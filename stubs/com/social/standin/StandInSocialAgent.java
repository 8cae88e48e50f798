// Stand-in for a social sign-in and share service's agent (the vendor SDK is not in this build): a plain
// com.social.base.SocialPlatform that signs the player in on this device only (a local account id kept in
// SharedPreferences), keeps the user info it is given, and answers share/invite/other requests with what it was
// asked, since there is no service to send them to.
package com.social.standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.social.base.SocialPlatform;

import java.util.HashMap;
import java.util.UUID;

import app.plugin.api.ConfigHolder;
import app.plugin.api.ParsedCallback;

public class StandInSocialAgent extends SocialPlatform {
    private SharedPreferences prefs;
    private boolean logined;
    private final HashMap<String, String> userInfo = new HashMap<>();

    @Override
    public void init(Context context, Runnable onReady) {
        prefs = context.getSharedPreferences("standin_social", Context.MODE_PRIVATE);
        onReady.run();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isInited() {
        return prefs != null;
    }

    @Override
    public boolean isLogined() {
        return logined;
    }

    @Override
    public boolean isSupport() {
        return prefs != null;
    }

    @Override
    public void login(ParsedCallback callback) {
        String id = prefs.getString("account", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("account", id).apply();
        }
        logined = true;
        callback.onResult(getLoginResult());
    }

    @Override
    public void login(int playType, ParsedCallback callback) {
        login(callback);
    }

    @Override
    public void logout() {
        logined = false;
    }

    @Override
    public void share(HashMap<String, String> params, ParsedCallback callback) {
        callback.onResult(new ConfigHolder("share", params));
    }

    @Override
    public void invite(HashMap<String, String> params, ParsedCallback callback) {
        callback.onResult(new ConfigHolder("invite", params));
    }

    @Override
    public boolean inviteEnable() {
        return logined;
    }

    @Override
    public void launchMiniProgram(String miniId, String path) {
    }

    @Override
    public void openApplication() {
    }

    @Override
    public void openWxCustomer(String serviceId, String serviceUrl, ParsedCallback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("serviceId", serviceId);
        values.put("serviceUrl", serviceUrl);
        callback.onResult(new ConfigHolder("customer", values));
    }

    @Override
    public void setUserInfo(HashMap<String, String> info) {
        userInfo.putAll(info);
    }

    @Override
    public void updateUserInfo(ParsedCallback callback) {
        callback.onResult(getUserInfo());
    }

    @Override
    public void updateUserInfo(ParsedCallback callback, int playType) {
        updateUserInfo(callback);
    }

    @Override
    public ConfigHolder getLoginResult() {
        if (!logined) {
            return null;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("account", prefs.getString("account", ""));
        return new ConfigHolder("login", values);
    }

    @Override
    public ConfigHolder getUserInfo() {
        return new ConfigHolder("userInfo", userInfo);
    }

    @Override
    public void askPeopleForSomething(int event, String[] titles, String desc, String currentTitle,
            ParsedCallback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("event", String.valueOf(event));
        values.put("title", currentTitle);
        values.put("desc", desc);
        callback.onResult(new ConfigHolder("ask", values));
    }
}
