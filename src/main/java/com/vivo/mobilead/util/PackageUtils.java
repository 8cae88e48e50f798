/*
 * Tells whether a package is installed by asking PackageManager for its info.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Whether an app is installed. */
public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        // A null context or an empty name gives false without querying.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
