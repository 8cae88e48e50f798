package com.vivo.mobilead.util;

/** Extra request values per ad type; the media sets none here, so each reads empty. */
public class ExtraParamProvider {
    private static final ExtraParamProvider INSTANCE = new ExtraParamProvider();

    public static ExtraParamProvider getInstance() {
        return INSTANCE;
    }

    public String getParam(int adType) {
        return "";
    }
}
