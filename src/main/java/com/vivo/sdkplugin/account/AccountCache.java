/*
 * Process-wide singleton that maps caller package names to account names, and account names to
 * PayParams entries. init must run before register, because register calls getPackageName on the
 * stored context. register stores entries only when the caller package equals the host app's own
 * package. findInfo resolves a package to an account name and then to PayParams in two lookups,
 * while getInfo looks up an account name directly.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AccountCache {

    private static AccountCache instance;
    private HashMap<String, String> nameMap;
    private HashMap<String, PayParams> infoMap;
    private Context context;
    private String currentAccount;

    private AccountCache() {
        nameMap = new HashMap<>();
        infoMap = new HashMap<>();
    }

    public static synchronized AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountCache();
        }
        return instance;
    }

    public PayParams getInfo(String account) {
        return infoMap.get(account);
    }

    public void setCurrentAccount(String value) {
        currentAccount = value;
    }
    public String getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Only the first call has effect, and it keeps the application context rather than the one
     * passed in, so later calls cannot replace it.
     */
    public void init(Context c) {
        if (context != null) {
            return;
        }
        context = c.getApplicationContext();
    }

    /**
     * Both PayParams are keyed by their account names, so a duplicate name overwrites the earlier
     * entry. nameMap remembers only payParams' name for the package, and a later register from the
     * same package replaces it.
     */
    public void register(String callerPackageName, PayParams payParams, PayParams accountParams) {
        String originPackage = this.context.getPackageName();
        LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 15), StringDecoder.decrypt2(new byte[]{}, 226) + callerPackageName + XorStringDecoder.decodeXor(new byte[]{}, 244) + originPackage);
        if (this.context.getPackageName().equals(callerPackageName)) {
            synchronized (infoMap) {
                infoMap.put(payParams.getAccountName(), payParams);
                if (accountParams != null) {
                    infoMap.put(accountParams.getAccountName(), accountParams);
                }
            }
            nameMap.put(callerPackageName, payParams.getAccountName());
        }
    }

    /**
     * Drops only the package-to-name link; the PayParams stay in infoMap and can still be reached
     * through getInfo.
     */
    public void unregister(String callerPackageName, int close) {
        nameMap.remove(callerPackageName);
    }

    /**
     * Returns the params registered for the given caller package, or null.
     * */
    public PayParams findInfo(String account) {
        // An empty key or an empty nameMap returns null before any lookup is made.
        if (TextUtils.isEmpty(account) || nameMap.size() <= 0) {
            return null;
        }
        String info = nameMap.get(account);
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        return infoMap.get(info);
    }
}
