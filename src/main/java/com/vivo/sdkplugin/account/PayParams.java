/*
 * Carries pay-related account data between a string map and an object. fromMap reads an enabled
 * flag and a second token from the map, then passes the same map and the new instance to
 * AccountInfo.fromMap. toMap writes those two entries and then calls the inherited toMap(map) to
 * add the rest. Many accessors read or write inherited fields such as avatar, nickname, token and
 * userId under other names, so several getters return the same value. toString lists fields only
 * when LOG.DEBUG is set.
 */
package com.vivo.sdkplugin.account;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PayParams extends AccountInfo {
    private String token2;
    public boolean enabled = false;

    /**
     * Returns null and logs an error when the map is null or empty. The flag becomes true only for
     * the exact string "1", so "0" or "true" read as false; a missing value leaves enabled at
     * false. An empty token leaves token2 null.
     */
    public static PayParams fromMap(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            PayParams payParams = new PayParams();
            String enabled = map.get(XorStringDecoder.decodeXor(new byte[]{}, 24));
            if (!TextUtils.isEmpty(enabled)) {
                payParams.setEnabled(String.valueOf(1).equals(enabled));
            }
            String token2 = map.get(XorStringDecoder.decodeXor(new byte[]{}, 196));
            if (!TextUtils.isEmpty(token2)) {
                payParams.setToken2(token2);
            }
            AccountInfo.fromMap(map, payParams);
            return payParams;
        }
        LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 40), StringDecoder.decrypt2(new byte[]{}, 88));
        return null;
    }

    /**
     * Valid only when avatar is non-empty; token2 and enabled are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.avatar);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // Writes "1" or "0", the form fromMap reads back, e.g. enabled true is stored as "1" and
        // parses back to true.
        String enabledValue = String.valueOf(this.enabled ? 1 : 0);
        map.put(StringDecoder.decrypt2(new byte[]{}, 144), enabledValue);
        // An empty token2 is left out, so calling fromMap on the result leaves token2 unset.
        if (!TextUtils.isEmpty(this.token2)) {
            String token2Value = this.token2;
            map.put(StringDecoder.decrypt2(new byte[]{}, 115), token2Value);
        }
        // Inherited fields are added to the same map after this class's own entries.
        toMap(map);
        return map;
    }

    /**
     * Falls back to nickname when avatar is empty, so with no avatar the key is whatever
     * setAccount or setAppId stored last.
     */
    public String getKey() {
        if (!TextUtils.isEmpty(this.avatar)) {
            return this.avatar;
        }
        return this.nickname;
    }

    public void setToken2(String token2) {
        this.token2 = token2;
    }

    private String pluginKey;

    /** The name the account is cached under. */
    public String getAccountName() {
        return getOpenId();
    }

    /**
     * Shares the nickname field with setAppId, so whichever of the two runs last wins.
     */
    public void setAccount(String account) {
        this.nickname = account;
    }

    /** The name of the parent account, when this one has a parent. */
    public String getAccount() {
        return this.avatar;
    }

    public String getUid() {
        return this.userId;
    }

    public String getUserName() {
        return getAvatar();
    }

    public String getAuthToken() {
        return getToken();
    }

    public String getAccessToken() {
        return this.token;
    }

    public String getPackName() {
        return getOpenId();
    }

    public String getSignMd5() {
        return getToken();
    }

    public void setTel(String tel) {
        this.phone = tel;
    }

    public void setExtra(String extra) {
    }

    public void setAppId(String appId) {
        this.nickname = appId;
    }

    public void setOAuthToken(String oAuthToken) {
        setToken(oAuthToken);
    }

    public String getValue() {
        return getToken();
    }

    public void setApptikey(String apptikey) {
        this.pluginKey = apptikey;
    }

    public String getPluginKey() {
        return this.pluginKey;
    }

    public void setPackageName(String packageName) {
    }

    public void setVersionCode(String versionCode) {
    }

    @Override
    public String toString() {
        // Outside debug builds only the inherited representation is returned, and this class's own
        // field listing is skipped.
        if (!LOG.DEBUG) {
            return super.toString();
        }
        StringBuffer sb = new StringBuffer(XorStringDecoder.decodeXor(new byte[]{}, 115));
        sb.append(this.nickname).append(StringDecoder.decrypt2(new byte[]{}, 182)).append(this.avatar).append(XorStringDecoder.decodeXor(new byte[]{}, 231)).append(this.token).append(XorStringDecoder.decodeXor(new byte[]{}, 139)).append(this.enabled).append(XorStringDecoder.decodeXor(new byte[]{}, 134)).append(this.birthday).append(StringDecoder.decrypt2(new byte[]{}, 253));
        return sb.toString();
    }
}
