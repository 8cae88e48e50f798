/*
 * Static helpers over the platform: manufacturer, class-loader and system-app checks, package
 * version lookups, the SHA-256 of an APK's signing certificate, tolerant string parsing, the
 * current process name, fullscreen detection, opening a URL in a browser, and killing the process.
 * Several take their context from SdkBridge's shared instance or the class loader from SdkManager,
 * rather than receiving them as arguments.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.WindowManager;

import com.vivo.unionsdk.client.launcher.SdkManager;

import java.security.MessageDigest;

import app.bootstrap2.SdkBridge;

public class Helpers {

    public static boolean isVivoMobile() {
        // Matches any manufacturer name containing vivo, in any case; toLowerCase uses the default
        // locale.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    /** True when the client runs from a loaded plugin rather than the app's own classes. */
    public static boolean isDynamicEnv() {
        // Compares loader identity: the result is true only when the client's loader is not the
        // one that loaded Helpers.
        return SdkManager.getInstance().getClientClassLoader() != Helpers.class.getClassLoader();
    }

    /** True for a game installed by the user, not one built into the system. */
    public static boolean isThirdApp() {
        Context context = SdkBridge.getSharedInstance().getContext();
        // A null shared context yields false; otherwise the FLAG_SYSTEM bit decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // Any lookup failure, such as a package that is not installed, becomes null, which the
            // two getters below turn into -1 and "".
            return null;
        }
    }

    /** The installed version code of a package, -1 when it is not installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? "" : info.versionName;
    }

    /** The app's own version code, as the servers take it. */
    public static String formatPackageVersion(Context context) {
        // Gives "-1" if the package manager cannot find the app's own package.
        return String.valueOf(getAppVersionCode(context, context.getPackageName()));
    }

    /** SHA-256 (hex) of the signing certificate of the APK at the path, or null when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getSignatureSha256(String apkPath) {
        try {
            PackageInfo info = SdkBridge.getSharedInstance().getContext().getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Only the first signer's certificate is hashed; the hex result is 64 lowercase
            // characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int stringToInt(String value, int defaultValue) {
        try {
            // Null, blank or non-numeric text falls back, so "12a" gives defaultValue; parseInt
            // does not trim, so " 5" falls back too.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean stringToBoolean(String value, boolean defaultValue) {
        // Case-insensitive: "TRUE" is true, while "yes", "1" or null give the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static String getCurrentProcessNameNew(Context context) {
        // Application.getProcessName exists from API 28; older systems search the running
        // processes for this pid and fall back to the package name when none matches.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void openByBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK starts the browser in its own task; when no app handles the URL, the error
            // is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.e("Helpers", "no browser", e);
        }
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}
