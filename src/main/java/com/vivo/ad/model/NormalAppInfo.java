package com.vivo.ad.model;

/** The installed app a deep link opens. */
public class NormalAppInfo {
    private final String appPackage;

    public NormalAppInfo(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
