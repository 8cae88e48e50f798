/*
 * Tracks the device's current network connection in process-wide atomic fields that every method
 * here shares. The refresh methods ask ConnectivityManager for the active NetworkInfo, and
 * classifyNetworkType turns it into a small integer code. The boolean getters only read the last
 * stored code, so they stay stale until the next refresh. refreshNetworkDetail separately stores a
 * description built by describeNetwork, which can include the Wi-Fi SSID or mobile extra info when
 * its flag is set. The remaining helpers query TelephonyManager, format an int IPv4 address and
 * map codes to labels.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import com.vivo.httpdns.log.HttpDnsLogger;

public final class NetworkStateHelper {
    /**
     * These codes are the values the stored network type can hold. classifyNetworkType can also
     * return -4 or -5 (the ERROR_ constants), and the predicates below treat those as no network
     * because they are not above -1.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_OTHER = 5;
    public static final int TYPE_CONNECTED = 6;

    private static final int ERROR_DISCONNECTED = -4;
    private static final int ERROR_UNAVAILABLE = -5;
    /**
     * These equal TelephonyManager network-type codes (HSPA 10, GSM 16, TD-SCDMA 17, IWLAN 18, NR
     * 20) and are used as labels in classifyNetworkType's switch.
     */
    private static final int SUBTYPE_HSPA = 10;
    private static final int SUBTYPE_GSM = 16;
    private static final int SUBTYPE_TD_SCDMA = 17;
    private static final int SUBTYPE_IWLAN = 18;
    private static final int SUBTYPE_NR = 20;

    /**
     * Starts at -1, so hasNetwork and isMobileNetwork are false until the first refreshNetworkType
     * call. The atomic wrapper lets readers on any thread see the latest stored code.
     */
    private static AtomicInteger networkType = new AtomicInteger(-1);
    private static AtomicReference<String> networkName = new AtomicReference<>(null);
    private static AtomicReference<String> networkDetail = new AtomicReference<>(null);
    private static final String LOG_TAG = StringDecoder.decrypt2(new byte[]{}, 87);

    public static int getNetworkType() {
        return networkType.get();
    }

    public static String getNetworkDescription() {
        return networkDetail.get();
    }

    public static void onNetworkChanged(Context context, boolean useWifiSsid) {
    }

    /**
     * With no active NetworkInfo the description becomes "" rather than null. Before any refresh,
     * getNetworkDescription still returns null.
     */
    public static void refreshNetworkDetail(Context context, boolean useWifiSsid) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            networkDetail.set("");
            return;
        }
        String desc = describeNetwork(networkInfo, context, useWifiSsid);
        networkDetail.set(desc);
    }

    /**
     * Returns -1 when no TelephonyManager is available; otherwise it returns that manager's
     * phone-type constant.
     */
    public static int getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 81));
        return tm != null ? tm.getPhoneType() : -1;
    }

    /**
     * The predicates only read the stored value, so this must run again after connectivity
     * changes. A missing NetworkInfo stores -1, while a present but disconnected or unavailable
     * one stores -4 or -5.
     */
    public static void refreshNetworkType(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        if (activeNetwork == null) {
            networkType.set(-1);
            return;
        }
        int type = classifyNetworkType(activeNetwork);
        networkType.set(type);
    }

    public static boolean is4G() {
        return networkType.get() == 4;
    }

    /**
     * True for codes 2 through 6, meaning any recorded connection other than Wi-Fi, including 5
     * and 6. False for -1, -4, -5 and 1.
     */
    public static boolean isMobileNetwork() {
        return networkType.get() > -1 && networkType.get() != 1;
    }

    private static boolean isWifiType() {
        int currentType = networkType.get();
        return currentType == 1;
    }

    public static boolean isWifi() {
        return isWifiType();
    }

    public static boolean hasNetwork() {
        return networkType.get() > -1;
    }

    public static boolean isConnected() {
        // True only for 6, which classifyNetworkType returns for mobile subtype 20 (NR).
        return networkType.get() == 6;
    }

    public static void markOtherNetwork() {
        setOtherNetworkType();
    }

    /**
     * Overwrites the stored code with 5, and it stays there until refreshNetworkType stores a new
     * value.
     */
    public static void setOtherNetworkType() {
        networkType.set(5);
    }

    public static int getCurrentNetworkType() {
        return networkType.get();
    }

    /**
     * A failure in the service lookup or in the query is logged when internal logging is on and
     * becomes null, which both refresh methods treat as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = null;
        try {
            connectivity = (ConnectivityManager)context.getSystemService(StringDecoder.decrypt2(new byte[]{}, 192));
        } catch (Throwable t) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 218), XorStringDecoder.decodeXor(new byte[]{}, 60), t);
            }
        }

        if (connectivity == null) {
            return null;
        } else {
            NetworkInfo networkInfo = null;

            try {
                networkInfo = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.debugWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 13), StringDecoder.decrypt2(new byte[]{}, 228), e);
                }
            }

            return networkInfo;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 70));
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    /**
     * The checks run in order: connected, then available, then type, so a disconnected Wi-Fi link
     * returns -4, not 1. Example: a mobile NetworkInfo (type 0) with subtype 13 returns 4, which
     * makes is4G true.
     */
    public static int classifyNetworkType(NetworkInfo info) {
        if (!info.isConnected()) {
            return -4;
        } else if (!info.isAvailable()) {
            return -5;
        } else if (info.getType() != 1 && info.getType() != 6) {
            if (info.getType() != 0) {
                return 5;
            } else {
                switch(info.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case SUBTYPE_GSM:
                    return 2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case SUBTYPE_HSPA:
                case 12:
                case 14:
                case 15:
                case SUBTYPE_TD_SCDMA:
                    return 3;
                case 13:
                case SUBTYPE_IWLAN:
                    return 4;
                case 20:
                    return 6;
                default:
                    // Subtypes not listed fall back to the subtype name: a case-insensitive match
                    // with any of the three strings counts as 3, and anything else as 5.
                    String subtypeName = info.getSubtypeName();
                    return !subtypeName.equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 245)) && !subtypeName.equalsIgnoreCase(XorStringDecoder.decodeXor(new byte[]{}, 77)) && !subtypeName.equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 145)) ? 5 : 3;
                }
            }
        } else {
            return 1;
        }
    }

    public static String getNetworkName() {
        return networkName.get();
    }

    /**
     * The lowest byte is printed first. Example: 0x0100A8C0 gives 192, 168, 0 and then 1, joined
     * by the separator strings. Masking with 255 after each shift keeps every part in 0..255 even
     * for negative input, where >> copies the sign bit.
     */
    public static String formatIpAddress(int ipAddress) {
        return (ipAddress & 255) + XorStringDecoder.decodeXor(new byte[]{}, 205) + (ipAddress >> 8 & 255) + StringDecoder.decrypt2(new byte[]{}, 160) + (ipAddress >> 16 & 255) + XorStringDecoder.decodeXor(new byte[]{}, 138) + (ipAddress >> 24 & 255);
    }

    /**
     * A non-CONNECTED state yields "". Otherwise each network kind gets a fixed label, and the
     * flag switches Wi-Fi and mobile to more specific detail.
     */
    private static String describeNetwork(NetworkInfo networkInfo, Context context, boolean isWifiLockScanOpen) {
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return "";
        } else {
            String desc;
            if (networkInfo.getType() == 1) {
                desc = XorStringDecoder.decodeXor(new byte[]{}, 246);
                if (isWifiLockScanOpen) {
                    try {
                        Context appContext = context.getApplicationContext();
                        WifiManager wifiManager = (WifiManager)appContext.getSystemService(StringDecoder.decrypt2(new byte[]{}, 68));
                        // If the WifiManager or its connection info is missing, the plain Wi-Fi
                        // label is returned early. An exception leaves the label in place and only
                        // logs.
                        if (wifiManager == null) {
                            return desc;
                        }

                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo == null) {
                            return desc;
                        }

                        desc = wifiInfo.getSSID();
                    } catch (Exception e) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            String msg = XorStringDecoder.decodeXor(new byte[]{}, 136) + e;
                            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 103), msg);
                        }
                    }
                }
            } else if (networkInfo.getType() == 0) {
                desc = XorStringDecoder.decodeXor(new byte[]{}, 245);
                if (isWifiLockScanOpen) {
                    // With the flag set, the label is replaced by the extra info joined to the
                    // subtype name. A null extra info prints as "null" through string
                    // concatenation.
                    desc = networkInfo.getExtraInfo() + XorStringDecoder.decodeXor(new byte[]{}, 156) + networkInfo.getSubtypeName();
                }
            } else {
                desc = XorStringDecoder.decodeXor(new byte[]{}, 180);
            }

            if (HttpDnsLogger.internalLogEnabled) {
                String msg = XorStringDecoder.decodeXor(new byte[]{}, 45) + desc;
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 220), msg);
            }

            return desc;
        }
    }

    /**
     * Codes 5, 6 and any code not listed, including -4 and -5, all get the same label.
     */
    public static String getNetworkTypeName(int value) {
        String str;
        switch(value) {
        case -1:
            str = XorStringDecoder.decodeXor(new byte[]{}, 212);
            break;
        case 1:
            str = StringDecoder.decrypt2(new byte[]{}, 229);
            break;
        case 2:
            str = StringDecoder.decrypt2(new byte[]{}, 233);
            break;
        case 3:
            str = StringDecoder.decrypt2(new byte[]{}, 229);
            break;
        case 4:
            str = StringDecoder.decrypt2(new byte[]{}, 205);
            break;
        case 5:
            str = XorStringDecoder.decodeXor(new byte[]{}, 57);
            break;
        case 6:
            str = XorStringDecoder.decodeXor(new byte[]{}, 57);
            break;
        default:
            str = XorStringDecoder.decodeXor(new byte[]{}, 57);
        }

        return str;
    }


}
