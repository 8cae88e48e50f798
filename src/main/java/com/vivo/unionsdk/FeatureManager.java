/*
 * Adds up foreground time in playTime using elapsedRealtime, which keeps counting through deep
 * sleep. resumedAt is -1 while no span is open; onResume opens one and onPause closes it and adds
 * its length. The background calls wrap these two and keep a flag.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.unionsdk.utils.LOG;

/** Measures the game's time in the foreground, from launch, across pauses and trips to the background. */
public class FeatureManager {
    private final Context context;
    private final int appType;
    private long resumedAt = -1;
    private long playTime;
    private boolean inBackground;

    public FeatureManager(Context context, int appType) {
        this.context = context;
        this.appType = appType;
    }

    public void onLaunch() {
        // Only launch resets the total; later resumes add to it.
        playTime = 0;
        onResume();
    }

    public void onResume() {
        // The -1 guard makes repeated resumes harmless: the first start time is kept.
        if (resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public void onPause() {
        if (resumedAt >= 0) {
            // Example: resumed at 10000ms and paused at 13500ms adds 3500 and closes the span; a
            // second pause adds nothing.
            playTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
        LOG.d("FeatureManager", context.getPackageName() + " type " + appType + " played " + playTime);
    }

    public void onEnterBackground() {
        onPause();
        inBackground = true;
    }

    public void onReturnForeground() {
        inBackground = false;
        onResume();
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
