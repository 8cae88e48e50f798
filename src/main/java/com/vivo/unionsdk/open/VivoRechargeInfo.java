/*
 * Holds a recharge's transaction number and flattens it into a parameter map under the key
 * transNo.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoRechargeInfo {
    private String transNo;

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> map = new HashMap<>();
        // A transNo that was never set goes in as a null value, which HashMap accepts.
        map.put("transNo", transNo);
        return map;
    }
}
