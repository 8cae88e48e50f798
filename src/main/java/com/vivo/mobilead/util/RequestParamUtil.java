package com.vivo.mobilead.util;

/** What the ad list request says about the kind of ad it asks for. */
public class RequestParamUtil {
    /** The request type sent with a request for ads of the given type (2 splash, 4 reward, 5 native, ...). */
    public static String getRequestType(int adType) {
        return String.valueOf(adType);
    }

    /** The ad type the SDK asks for when the position names none: its own ads. */
    public static int getSelfAdType() {
        return 1;
    }
}
