package com.config;

import app.asset.loader.ConfigManager;
import app.bootstrap2.SdkBridge;

/** The values of the app's asset config by key; "" for a key it does not hold. */
public class ConfigStore {
    public static String getValue(String key) {
        String value = ConfigManager.getInstance(SdkBridge.getSharedInstance().getContext()).entries.get(key);
        return value == null ? "" : value;
    }

    public static String readConfig(String key) {
        return getValue(key);
    }

    public static String getConfigValue(String key) {
        return getValue(key);
    }
}
