/*
 * Game config that round-trips through a string map: appendToMap writes four keys and fromMap
 * reads them back. The init callback is not part of the map, so a round trip does not carry it.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

public class VivoConfigInfo {
    private static final String KEY_PASS_PRIVACY = "passPrivacy";
    private static final String KEY_APP_TYPE = "appType";
    private static final String KEY_PROCESS = "processName";
    private static final String KEY_SELF_CHECK = "selfCheck";

    private boolean passPrivacy;
    /**
     * -1 stands for no app type, the same fallback that fromMap uses.
     */
    private int appType = -1;
    private String processName;
    private boolean selfCheck;
    private InitCallback initCallback;

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void appendToMap(Map<String, String> map) {
        map.put(KEY_PASS_PRIVACY, String.valueOf(passPrivacy));
        map.put(KEY_APP_TYPE, String.valueOf(appType));
        // A null process name leaves the key out, and fromMap then reads it back as null.
        if (processName != null) {
            map.put(KEY_PROCESS, processName);
        }
        map.put(KEY_SELF_CHECK, String.valueOf(selfCheck));
    }

    public void fromMap(Map<String, String> map) {
        // A null map leaves every field as it was.
        if (map == null) {
            return;
        }
        // A missing key parses as false here and for selfCheck.
        passPrivacy = Boolean.parseBoolean(map.get(KEY_PASS_PRIVACY));
        try {
            // A missing or non-numeric value, such as abc, throws NumberFormatException and falls
            // back to -1.
            appType = Integer.parseInt(map.get(KEY_APP_TYPE));
        } catch (NumberFormatException e) {
            appType = -1;
        }
        processName = map.get(KEY_PROCESS);
        selfCheck = Boolean.parseBoolean(map.get(KEY_SELF_CHECK));
    }
}
