package app.bootstrap2;

import android.app.Activity;
import android.content.Intent;

import app.asset.loader.Logger;

/** Keeps SdkBridge's record of the activity on top in step with a host activity's own events. */
public class ActivityTracker {
    public static void onActivityCreated(Activity activity) {
        SdkBridge.getSharedInstance().onActivityCreated(activity, null);
    }

    public static void onActivityResumed(Activity activity) {
        SdkBridge.getSharedInstance().onActivityResumed(activity);
    }

    public static void onActivityPaused(Activity activity) {
        SdkBridge.getSharedInstance().onActivityPaused(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d("ActivityTracker", activity.getLocalClassName() + " result " + requestCode + "/" + resultCode);
    }

    /** The new intent becomes the activity's own, so later reads of getIntent see it. */
    public static void onNewIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }
}
