/*
 * Reads device facts from system properties through SystemPropertyReader, with fallbacks for each
 * one; property names, defaults and prefixes all come from decoder calls. getSystemVersion picks
 * one property for SDK 26 and above and another below. getDeviceModel and getRomName try
 * properties in turn until one is non-empty. getDeviceName adds a prefix to a found name that
 * lacks a marker. Build.MODEL is a fallback for both the model and the name.
 */
package com.vivo.httpdns.util;

import android.os.Build;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SystemInfo {

    private static final String nullValue = null;

    public static class KeyNames {

        private static final String key1 = null;

        private static final String key2 = null;

        private static final String key3 = null;

        private static final String key4 = null;

        private static final String key5 = null;

        private static final String key6 = null;

        private static final String key7 = null;

        private static final String key8 = null;
    }

    public static String getSystemVersion() {
        // SDK_INT 26 or higher reads the first property; e.g. SDK 25 reads the second, each with
        // its own default.
        return Build.VERSION.SDK_INT >= 26 ? SystemPropertyReader.getStringOrDefault(StringDecoder.decrypt2(new byte[]{}, 66), StringDecoder.decrypt2(new byte[]{}, 60)) : SystemPropertyReader.getStringOrDefault(XorStringDecoder.decodeXor(new byte[]{}, 201), StringDecoder.decrypt2(new byte[]{}, 18));
    }

    public static String getDeviceModel() {
        // An empty default lets the next check tell an unset property from a set one.
        String str = SystemPropertyReader.getStringOrDefault(XorStringDecoder.decodeXor(new byte[]{}, 81), "");
        if ("".equals(str)) {
            str = SystemPropertyReader.getStringOrDefault(StringDecoder.decrypt2(new byte[]{}, 243), Build.MODEL);
        }

        if ("".equals(str)) {
            return XorStringDecoder.decodeXor(new byte[]{}, 108);
        } else {
            // Every occurrence of a decoded substring is removed from the model found.
            return str.replace(StringDecoder.decrypt2(new byte[]{}, 63), "");
        }
    }

    public static String getDeviceName() {
        String str = SystemPropertyReader.getStringOrDefault(StringDecoder.decrypt2(new byte[]{}, 193), StringDecoder.decrypt2(new byte[]{}, 118));
        // The first property counts only when it is non-empty and differs from a decoded value. It
        // gets a decoded prefix when its lower-case form lacks a decoded marker.
        if (!TextUtils.isEmpty(str) && !XorStringDecoder.decodeXor(new byte[]{}, 114).equals(str)) {
            if (!str.toLowerCase().contains(StringDecoder.decrypt2(new byte[]{}, 210))) {
                str = StringDecoder.decrypt2(new byte[]{}, 43) + str;
            }

            return str;
        } else {
            str = SystemPropertyReader.getStringOrDefault(StringDecoder.decrypt2(new byte[]{}, 150), XorStringDecoder.decodeXor(new byte[]{}, 36));
            if (!StringDecoder.decrypt2(new byte[]{}, 231).equals(str) && !TextUtils.isEmpty(str)) {
                if (!str.toLowerCase().contains(XorStringDecoder.decodeXor(new byte[]{}, 226))) {
                    str = StringDecoder.decrypt2(new byte[]{}, 207) + str;
                }
            } else {
                // When the second property is also empty or equals the decoded value, Build.MODEL
                // is used without a prefix.
                str = Build.MODEL;
            }

            // Build.MODEL or the property can still be empty, so a decoded default replaces an
            // empty result.
            if (TextUtils.isEmpty(str)) {
                str = StringDecoder.decrypt2(new byte[]{}, 204);
            }

            return str;
        }
    }

    public static String getRomName() {
        String str = SystemPropertyReader.getStringOrDefault(XorStringDecoder.decodeXor(new byte[]{}, 54), "");
        if ("".equals(str)) {
            str = SystemPropertyReader.getStringOrDefault(XorStringDecoder.decodeXor(new byte[]{}, 58), "");
        }

        if ("".equals(str)) {
            str = SystemPropertyReader.getStringOrDefault(XorStringDecoder.decodeXor(new byte[]{}, 68), "");
        }

        if ("".equals(str)) {
            // When all three properties are unset or empty, a decoded default is returned.
            str = StringDecoder.decrypt2(new byte[]{}, 165);
        }

        return str;
    }
}
