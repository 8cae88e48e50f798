package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** What the SDK keeps of the signed-in account: its key (the login token), its uid, the assist view's place. */
public class AccountStorage {
    private static final String PREFS = "union_account";
    private static final String KEY_TOKEN = "login_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_LAST_TIME = "last_time";
    private static final String KEY_X = "assist_x";
    private static final String KEY_Y = "assist_y";
    private static AccountStorage instance;

    private final SharedPreferences prefs;

    private AccountStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AccountStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStorage(context);
        }
        return instance;
    }

    public void saveKey(String key) {
        prefs.edit().putString(KEY_TOKEN, key).apply();
    }

    public String getLoginToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    /** When the last payment left the pay page. */
    public void setLastTime(long time) {
        prefs.edit().putLong(KEY_LAST_TIME, time).apply();
    }

    public void saveUid(String uid) {
        prefs.edit().putString(KEY_UID, uid).apply();
    }

    /** The uid of the last account that signed in. */
    public String getLastLoginInfo() {
        return prefs.getString(KEY_UID, "");
    }

    public int[] getAssistPosition() {
        return new int[]{prefs.getInt(KEY_X, 0), prefs.getInt(KEY_Y, 0)};
    }

    public void saveAssistPosition(int x, int y) {
        prefs.edit().putInt(KEY_X, x).putInt(KEY_Y, y).apply();
    }
}
