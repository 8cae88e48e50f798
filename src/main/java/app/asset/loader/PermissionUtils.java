/*
 * Checks and requests Android permissions, using runtime checks from API 23 and package-manager
 * checks below it.
 */
package app.asset.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * An empty list counts as all granted.
     */
    public static boolean allGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasDeclaredPermission(Context context, String permission) {
        try {
            // Flag 4096 is PackageManager.GET_PERMISSIONS. Matching uses contains, so a shorter
            // name also matches any declared permission that includes it.
            for (String requested : context.getPackageManager().getPackageInfo(context.getPackageName(), 4096).requestedPermissions) {
                if (requested.contains(permission)) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public static boolean isGranted(Context context, String permission) {
        // 0 is PERMISSION_GRANTED in both branches.
        return Build.VERSION.SDK_INT >= 23 ? ContextCompat.checkSelfPermission(context, permission) == 0 : context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
    }

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        try {
            // Request code 1 is passed back to the activity's permission result callback.
            // Exceptions are swallowed, so a failed request is silent.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        } catch (Exception ignored) {
        }
    }
}
