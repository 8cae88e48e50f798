package com.vivo.unionsdk.utils;

import java.util.Locale;

public class MiitHelper {
    /** True outside mainland China, where the device-id rules don't apply. */
    public static boolean isOutward() {
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
