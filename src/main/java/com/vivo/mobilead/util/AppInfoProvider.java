/*
 * Answers host-app and user values from one eagerly made instance. Each call reads the context
 * from AppContextHolder afresh. The session id is made once, when the instance is built, and stays
 * the same for the process. Device ids and the BSSID come from system services, with an empty
 * string on any failure. The launch count lives under "launch_count" in a private preferences
 * file; countLaunch raises it and getLaunchCount only reads it.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.vivo.mobilead.manager.AppContextHolder;

/**
 * What the requests say about the host app and its user: package, user agent, device ids the app may read, the
 * session, the launch count kept in the SDK's preferences.
 */
public class AppInfoProvider {
    private static final String PREFS = "mobilead_app";
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();
    /**
     * There is one random id per process, because the single instance is built only once.
     */
    private final String sessionId = IdUtils.newSessionId();
    private final boolean enabled = true;
    private final String preSlot = "";
    private final String userTag = "";
    private final String channel = "";

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAppPackage() {
        Context context = context();
        // Empty string while no context is held.
        return context == null ? "" : context.getPackageName();
    }

    public String getUserAgent() {
        Context context = context();
        try {
            // The WebView user agent needs a context and can throw. Both cases fall back to the
            // http.agent system property, or empty when that is unset.
            return context == null ? System.getProperty("http.agent", "") : WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getImei() {
        try {
            // A null context, a missing phone-state permission or no telephony service all end in
            // the catch and give an empty string.
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAdvertisingId() {
        Context context = context();
        return context == null ? "" : com.vivo.ad.identity.IdentityUtil.getOaid(context);
    }

    public String getPreSlot() {
        return preSlot;
    }

    public String getBssid() {
        try {
            // The WifiManager comes from the application context. With no connection info or no
            // BSSID the result is empty.
            WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getChannel() {
        return channel;
    }

    /** Counts this start of the host app once and gives the count so far. */
    public int getLaunchCount() {
        // Reads without changing anything: 0 with no context or before the first countLaunch,
        // otherwise the stored number of countLaunch calls.
        Context context = context();
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getInt("launch_count", 0);
    }

    public void countLaunch() {
        Context context = context();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Read, add one, write back. apply stores asynchronously, but a later getLaunchCount
            // in this process already sees the new value.
            prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1).apply();
        }
    }
}
