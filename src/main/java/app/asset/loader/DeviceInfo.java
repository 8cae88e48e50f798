/*
 * Holds two separate helpers. getMetaData looks a key up in the application's manifest meta-data
 * bundle and returns it as text. setFullScreen sets the full-screen window flag on the given
 * activity.
 */
package app.asset.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

/** Reads the manifest's meta-data; puts an activity's window in full screen. */
public class DeviceInfo {
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle and a missing key both give null. Values that are not strings, such
            // as an integer 5, become text through String.valueOf, here "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
