package app.hook.instrument;

import android.app.Activity;

import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;

/** After a short delay, makes the given activity the one SdkBridge has on top, where the pay dialogs open. */
public class InstrumentationHook {
    private static final long DELAY = 500L;

    public static void hookActivityDelayed(final Activity activity) {
        if (activity == null) {
            return;
        }
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    SdkBridge.getSharedInstance().onActivityResumed(activity);
                }
            }
        }, DELAY);
    }
}
