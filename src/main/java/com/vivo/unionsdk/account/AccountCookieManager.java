/*
 * Keeps per-account cookie strings through CookieEncryptUtil, keyed by the key taken from
 * PayParams, and later pushes them into the WebView CookieManager. saveAccountCookie encrypts the
 * cookies and records that key as the last account. syncCookies picks an account from
 * CookieHelper's plugin info, falling back to the last recorded account, then decrypts its
 * cookies. It splits them into pairs with parseCookieString, sets each pair on one fixed URL and
 * flushes. The static application context is set only by getInstance(Context), so that call must
 * come before the other methods that read it.
 */
package com.vivo.unionsdk.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * 账号cookie管理类
 */
public class AccountCookieManager {
    /**
     * Shared by all callers and overwritten on every getInstance(Context) call with the
     * application context, so no Activity is held.
     */
    private static Context appContext;

    private AccountCookieManager() {

    }

    /**
     * Returns the same instance every time; the holder class is initialized on first use, which
     * makes creation lazy and thread-safe through JVM class loading.
     */
    public static AccountCookieManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        return SingletonHolder.getInstance();
    }

    /**
     * 单例持有类
     */
    public static final class SingletonHolder {
        private static final AccountCookieManager INSTANCE = new AccountCookieManager();

        /**
         * Skips the context assignment, so methods that read appContext still need
         * getInstance(Context) to have run at least once.
         */
        public static AccountCookieManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 解析cookie字符串为Map
     * @return cookie键值对Map
     */
    private static Map<String, String> parseCookieString(String cookieString) {
        // Null or empty input gives an empty mutable map, never null.
        Map<String, String> cookieMap = new HashMap<>();

        if (TextUtils.isEmpty(cookieString)) {
            return cookieMap;
        }

        // 分割cookie字符串
        String[] cookies = cookieString.split(XorStringDecoder.decodeXor(new byte[]{}, 71));
        // Empty segments, such as one produced by a trailing separator, are skipped.
        for (String cookie : cookies) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }

            // 分割单个cookie的键和值
            String[] pair = cookie.split(StringDecoder.decrypt2(new byte[]{}, 255), 2);
            // The split limit of 2 keeps any later separator inside the value. A segment with no
            // separator yields one element and is dropped. Keys are trimmed but values are not,
            // and a repeated key overwrites the earlier value, so the last one wins.
            if (pair.length == 2) {
                String key = pair[0].trim();
                String value = pair[1];
                cookieMap.put(key, value);
            }
        }

        return cookieMap;
    }

    /**
     * 保存账号cookies
     * @param payParams 支付参数
     * @param cookies 要保存的cookie
     * @return true:保存成功,false:保存失败
     */
    public boolean saveAccountCookie(PayParams payParams, String cookies) {
        // A null payParams is treated the same as a missing key and returns false.
        String openId = payParams != null ? payParams.getKey() : null;

        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(cookies)) {
            return false;
        }

        boolean success = false;
        try {
            // 同时保存加密cookie和最后使用的账号
            boolean encrypted = CookieEncryptUtil.encrypt(appContext, openId, cookies);
            // Runs whatever encrypt returned, and the result reflects only the encrypt outcome.
            CookieEncryptUtil.updateLastAccount(appContext, openId);
            success = encrypted;
        } catch (Exception e) {
            // Any exception leaves success false.
            LOG.i(
                XorStringDecoder.decodeXor(new byte[]{}, 91),
                StringDecoder.decrypt2(new byte[]{}, 187) + e.toString()
            );
        }
        return success;
    }

    /**
     * 同步cookie到WebView
     * @param callback 同步完成回调
     */
    public void syncCookies(SyncCallback callback) {
        // A null callback returns at once and nothing is synced.
        if (callback == null) {
            return;
        }

        String account = null;
        PayParams payParams = CookieHelper.parsePluginInfo(XorStringDecoder.decodeXor(new byte[]{}, 235));
        // When parsePluginInfo returns null, account stays null and the last-account fallback is
        // not tried; only a non-null PayParams with an empty key falls back.
        if (payParams != null) {
            account = payParams.getKey();
            if (TextUtils.isEmpty(account)) {
                // 回退到最后使用的账号
                account = CookieEncryptUtil.getLastAccount(appContext);
                LOG.i(
                    StringDecoder.decrypt2(new byte[]{}, 119),
                    StringDecoder.decrypt2(new byte[]{}, 218) + account
                );
                LoginManager.getInstance().showMessage(account);
            }
        }

        // With no account the callback fires here and the try block is skipped, so onComplete runs
        // once on each path.
        if (TextUtils.isEmpty(account)) {
            LOG.i(
                XorStringDecoder.decodeXor(new byte[]{}, 159),
                StringDecoder.decrypt2(new byte[]{}, 141)
            );
            callback.onComplete();
            return;
        }

        try {
            // 解密cookie
            String cookies = CookieEncryptUtil.decrypt(appContext, account);
            // An empty decrypt result leaves WebView untouched; the finally block still calls
            // back.
            if (!TextUtils.isEmpty(cookies)) {
                // 设置WebView选项
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                // 解析cookie为Map
                Map<String, String> cookieMap = parseCookieString(cookies);

                // 设置解析后的cookie到WebView
                for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                    // Each pair is rejoined as key, separator and value, with one setCookie call
                    // per entry, all on the same URL.
                    CookieManager.getInstance().setCookie(
                        StringDecoder.decrypt2(new byte[]{}, 49),
                        entry.getKey() + XorStringDecoder.decodeXor(new byte[]{}, 167) + entry.getValue()
                    );
                }

                // 更新cookie到持久存储
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // flush exists only from API 21, so older versions skip it.
                    cookieManager.flush();
                }
            }
        } catch (Exception e) {
            LOG.e(
                XorStringDecoder.decodeXor(new byte[]{}, 58),
                XorStringDecoder.decodeXor(new byte[]{}, 217) + e.toString()
            );
        } finally {
            // Calls back after success, after an empty result or after an exception.
            callback.onComplete();
        }
    }

    /**
     * 获取最后使用的账号
     * @return 最后使用的账号
     */
    public String getLastAccount() {
        // Reads through the static appContext, so it needs getInstance(Context) to have run first.
        return CookieEncryptUtil.getLastAccount(appContext);
    }
}
