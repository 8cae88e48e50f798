package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an agreement number and an optional uid for a sign-pay request, and flattens both into a
 * string map.
 */
public class SignPayInfo {
    private String cpAgreementNo;
    private String uid;

    public SignPayInfo(String cpAgreementNo) {
        this.cpAgreementNo = cpAgreementNo;
    }

    public boolean check() {
        // True only when the agreement number is neither null nor empty; uid is not checked.
        return !TextUtils.isEmpty(cpAgreementNo);
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> map = new HashMap<>();
        map.put("cpAgreementNo", cpAgreementNo);
        // A uid that was never set goes in as a null value.
        map.put("uid", uid);
        return map;
    }
}
