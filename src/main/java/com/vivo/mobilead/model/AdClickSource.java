package com.vivo.mobilead.model;

/**
 * The ad server's addresses and the kinds of clicks, events and areas the SDK reports.
 * The addresses come from the setting mobilead_server (res/values/mobilead.xml), read at SDK init.
 */
public class AdClickSource {

    /** Address of the ad list request. */
    public static String AD_REQUEST_URL = "";
    /** Address of the single-ad request. */
    public static String REQUEST_URL = "";
    /** Address the show, click and other reports go to. */
    public static String REPORT_URL = "";

    public static void setServer(String server) {
        AD_REQUEST_URL = server + "/ads";
        REQUEST_URL = server + "/ad";
        REPORT_URL = server + "/report";
    }

    public enum Kind { DEFAULT, WIDGET, CLICK }

    public static final class Type {
        public static final Kind CLICK = Kind.CLICK;
    }

    public enum ClickType { TOUCH, GESTURE }

    public enum EventType { CLICK, SHOW, VIDEO_START, VIDEO_END }

    public enum Area { H5 }

    public enum Trigger { H5 }

    /** The ad a pending report belongs to. */
    public static class AdInfo {
    }
}
