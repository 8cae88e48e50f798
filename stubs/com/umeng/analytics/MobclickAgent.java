// Stand-in for the Umeng analytics SDK's MobclickAgent (vendor SDK, not in this build): only the members the
// project calls. It sends nothing anywhere: each call is written to the log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { LEGACY_MANUAL }

    static final String TAG = "MobclickAgent";

    private static void record(String call, Object detail) {
        Log.i(TAG, call + " " + detail);
    }

    public static void setPageCollectionMode(PageMode mode) {
        record("setPageCollectionMode", mode);
    }

    public static void onResume(Context context) {
        record("onResume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess", context.getClass().getName());
    }

    public static void onPageStart(String page) {
        record("onPageStart", page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd", page);
    }

    public static void onProfileSignIn(String id) {
        record("onProfileSignIn", id);
    }

    public static void onProfileSignIn(String provider, String id) {
        record("onProfileSignIn", provider + ":" + id);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff", "");
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        record("setFirstLaunchEvent", events);
    }

    public static void onEvent(Context context, String id) {
        record("onEvent", id);
    }

    public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
        record("onEventValue", id + " " + map + " " + value);
    }

    public static void onEventObject(Context context, String id, Map<String, Object> map) {
        record("onEventObject", id + " " + map);
    }
}
