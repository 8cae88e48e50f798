/*
 * Describes one payment order. The game fills it through the Builder, and account fields such as
 * uid and token are set later with plain setters. toMapParams flattens everything into a string
 * map under names such as cpOrderNumber and withHold. getCallbackKey picks the key a result is
 * matched by, and unitConvert rewrites the amount in place for older service apps.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    private String appId;
    private String cpOrderNo;
    private String productName;
    private String productDesc;
    private String orderAmount;
    private String vivoSignature;
    private String extUid;
    private String notifyUrl;
    private String expireTime;
    private String extInfo;
    private String transNo;
    private String uid;
    private String token;
    private String accessOpenid;
    private String cpAgreementNo;
    private boolean withHoldPay;
    private boolean pushBySdk;
    /**
     * Filled by appendExtParams. toMapParams starts from a copy of this map, so a named field with
     * the same key overwrites the extra entry.
     */
    private final Map<String, String> extraMap = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    /**
     * The Builder has no setter for uid or token, so these two are set only here.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessOpenid() {
        return accessOpenid;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    /**
     * Sent in the map under the key withHold.
     */
    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    /** Pay through an agreement number needs a newer service app. */
    public boolean hasSecondNum() {
        // True when the agreement number is neither null nor empty.
        return !TextUtils.isEmpty(cpAgreementNo);
    }

    /** The key a pay result is matched by: the vivo order number, else the game's. */
    public String getCallbackKey() {
        // An empty or null transNo falls back to the game's order number; for example, transNo
        // empty and cpOrderNo C1 give C1.
        return TextUtils.isEmpty(transNo) ? cpOrderNo : transNo;
    }

    /** Older service apps take the amount in yuan instead of fen. */
    public void unitConvert() {
        try {
            // The amount is treated as whole fen: 1999 becomes 19.99, and 5 becomes 0.05. A null
            // or non-integer amount throws here and is left as it was, so a second call on 19.99
            // changes nothing.
            orderAmount = String.format(java.util.Locale.US, "%.2f", Long.parseLong(orderAmount) / 100.0);
        } catch (NumberFormatException ignored) {
        }
    }

    public Map<String, String> toMapParams() {
        // Named fields are put after the extras, so they win on a shared key; unset fields go in
        // as null values.
        Map<String, String> map = new HashMap<>(extraMap);
        map.put("appId", appId);
        map.put("cpOrderNumber", cpOrderNo);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        map.put("orderAmount", orderAmount);
        map.put("vivoSignature", vivoSignature);
        map.put("extUid", extUid);
        map.put("notifyUrl", notifyUrl);
        map.put("expireTime", expireTime);
        map.put("extInfo", extInfo);
        map.put("transNo", transNo);
        map.put("uid", uid);
        map.put("token", token);
        map.put("cpAgreementNo", cpAgreementNo);
        // Both booleans are written as true or false strings, even when never set.
        map.put("withHold", String.valueOf(withHoldPay));
        map.put("pushBySdk", String.valueOf(pushBySdk));
        return map;
    }

    @Override
    public String toString() {
        // Built from the same map as toMapParams, so key order follows HashMap, not field order.
        return toMapParams().toString();
    }

    public static class Builder {
        /**
         * build returns this same instance without copying, so later setter calls still change an
         * info already built.
         */
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String v) {
            info.appId = v;
            return this;
        }

        public Builder setCpOrderNo(String v) {
            info.cpOrderNo = v;
            return this;
        }

        public Builder setProductName(String v) {
            info.productName = v;
            return this;
        }

        public Builder setProductDesc(String v) {
            info.productDesc = v;
            return this;
        }

        public Builder setOrderAmount(String v) {
            info.orderAmount = v;
            return this;
        }

        public Builder setVivoSignature(String v) {
            info.vivoSignature = v;
            return this;
        }

        public Builder setExtUid(String v) {
            info.extUid = v;
            return this;
        }

        public Builder setNotifyUrl(String v) {
            info.notifyUrl = v;
            return this;
        }

        public Builder setExpireTime(String v) {
            info.expireTime = v;
            return this;
        }

        public Builder setExtInfo(String v) {
            info.extInfo = v;
            return this;
        }

        public Builder setTransNo(String v) {
            info.transNo = v;
            return this;
        }

        public Builder appendExtParams(String key, String value) {
            // A repeated key keeps only the last value.
            info.extraMap.put(key, value);
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
