/*
 * Reads the app's own package name, metadata bundle and version code and name from Context and
 * PackageManager. Each value is kept in a static field after the first lookup, so later calls skip
 * PackageManager. The string helpers compare a given package name with the app's own and shorten
 * it to its trailing segments, or blank it, for use as a suffix.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import com.vivo.httpdns.log.HttpDnsLogger;

public class PackageInfoHelper {
    private static final String LOG_TAG = null;
    /**
     * These caches are filled lazily and never cleared. Values that look unset (null, or empty for
     * the package name) are looked up again on the next call.
     */
    private static String cachedVersionCode;
    private static String cachedVersionName;
    private static String cachedPackageName;
    private static Bundle cachedMetaData;
    public static final String DEFAULT_VALUE = null;

    public PackageInfoHelper() {
    }

    /**
     * Only a non-empty name counts as cached, so an empty result from Context is retried on every
     * call.
     */
    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }

        return cachedPackageName;
    }

    @Nullable
    public static ApplicationInfo getApplicationInfo(Context context) {
        String packageName = context.getPackageName();

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Flag 128 is PackageManager.GET_META_DATA; without it, applicationInfo.metaData
                // would not be filled for getMetaData.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 128);
                return applicationInfo;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 168), StringDecoder.decrypt2(new byte[]{}, 131), e);
            }
        }

        // Reached when there is no PackageManager or the package is not found.
        return null;
    }

    @Nullable
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        } else {
            // A missing bundle is stored as null, so apps without metadata repeat this lookup on
            // every call. A null context returns null without touching the cache.
            if (cachedMetaData == null) {
                ApplicationInfo applicationInfo = getApplicationInfo(context);
                cachedMetaData = applicationInfo != null ? applicationInfo.metaData : null;
            }

            return cachedMetaData;
        }
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm != null ? pm.getPackageInfo(context.getPackageName(), 0) : null;
            return pInfo;
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.errorWithThrowable(StringDecoder.decrypt2(new byte[]{}, 228), XorStringDecoder.decodeXor(new byte[]{}, 196), e);
            }

            return null;
        }
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            // A null context returns a fixed fallback string that is not cached, so a later call
            // with a context still does the real lookup.
            return StringDecoder.decrypt2(new byte[]{}, 111);
        } else {
            if (cachedVersionCode == null) {
                PackageInfo info = getPackageInfo(context);
                // If the PackageInfo cannot be read, "-1" is cached and returned from then on.
                cachedVersionCode = String.valueOf(info != null ? info.versionCode : -1);
            }

            return cachedVersionCode;
        }
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return StringDecoder.decrypt2(new byte[]{}, 5);
        } else {
            if (cachedVersionName == null) {
                PackageInfo info = getPackageInfo(context);
                // A missing or empty versionName caches the fallback string permanently.
                if (info != null && !TextUtils.isEmpty(info.versionName)) {
                    cachedVersionName = info.versionName;
                } else {
                    cachedVersionName = XorStringDecoder.decodeXor(new byte[]{}, 102);
                }
            }

            return cachedVersionName;
        }
    }

    /**
     * Keeps the tail of the split name. Up to three segments keep only the last; four or five drop
     * the first two; six or more keep the last three, rejoined with the separator string. Example:
     * segments a, b, c, d, e give max 2, so c, d and e are joined; seven segments give max 4, so
     * indices 4 to 6 are joined.
     */
    private static String getLastSegments(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        } else {
            String others = "";
            String regex = XorStringDecoder.decodeXor(new byte[]{}, 160);
            String[] segments = packageName.split(regex);
            int length = segments.length;
            int max = length;
            // If the split yields no segments, the input is returned unchanged.
            if (length <= 0) {
                return packageName;
            } else {
                if (length > 3) {
                    max = length >= 6 ? length - 3 : 2;
                } else {
                    return segments[max - 1];
                }

                for(int i = max; i < length; ++i) {
                    others = others + segments[i];
                    if (i != length - 1) {
                        others = others + StringDecoder.decrypt2(new byte[]{}, 157);
                    }
                }

                return others;
            }
        }
    }

    public static String getOtherPackageSuffix(Context context, String packageName) {
        if (context == null) {
            return getLastSegments(packageName);
        } else {
            String others = "";
            // An empty name or the app's own package gives "". Only another package is shortened.
            if (!TextUtils.isEmpty(packageName) && !context.getPackageName().equals(packageName)) {
                others = getLastSegments(packageName);
            }

            return others;
        }
    }

    public static String getPackageOrDefault(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    /**
     * The app's own name or an empty name becomes "" before replaceAll, which treats its first
     * argument as a regular expression.
     */
    public static String sanitizePackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            packageName = "";
        }

        return packageName.replaceAll(XorStringDecoder.decodeXor(new byte[]{}, 202), StringDecoder.decrypt2(new byte[]{}, 205));
    }
}
