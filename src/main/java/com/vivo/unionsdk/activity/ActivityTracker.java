/*
 * Tracks the lifecycle state of every live activity in the application by registering one set of
 * lifecycle callbacks and mapping each callback to a numeric state. Entries live in a SparseArray
 * keyed by the activity's hash code. An entry is created on the first event seen for an activity,
 * updated on later events and removed when the activity is destroyed. Callers must call register
 * before any state is recorded, and subclasses hook in by overriding updateActivityState.
 */
package com.vivo.unionsdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import protect.strings.runtime.cipher.decoder.StringCipher;

public class ActivityTracker {
    /**
     * Public and returned directly by getActivityInfos, so callers and subclasses read and modify
     * this same live map rather than a copy.
     */
    public SparseArray<ActivityInfo> activityInfos = new SparseArray<>();
    // States: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
            ActivityTracker.this.updateActivityState(activity, 5);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityTracker.this.updateActivityState(activity, 2);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityTracker.this.updateActivityState(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityTracker.this.updateActivityState(activity, 4);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTracker.this.updateActivityState(activity, 6);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            ActivityTracker.this.updateActivityState(activity, 1);
        }
    };

    /**
     * The application context must be an Application, or the cast throws ClassCastException;
     * unregister removes the same callbacks instance held in the field.
     */
    public void register(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    public void unregister(Context context) {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    /**
     * Every lifecycle callback funnels here. An activity whose first seen event is, say, resume
     * (3) still gets a new entry, so tracking that starts late picks activities up from their next
     * event.
     */
    public void updateActivityState(Activity activity, int i) {
        int hashCode = activity.hashCode();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringCipher.decrypt(new byte[0], 72));
        stringBuilder.append(hashCode);
        stringBuilder.append(StringCipher.decrypt(new byte[0], 202));
        stringBuilder.append(i);
        LOG.d(StringCipher.decrypt(new byte[0], 6), stringBuilder.toString());
        // Destroy (6) removes the entry instead of storing it, so the map only holds activities
        // not yet destroyed; removing an absent key does nothing.
        if (i == 6) {
            this.activityInfos.remove(hashCode);
        } else if (this.activityInfos.get(hashCode) != null) {
            this.activityInfos.get(hashCode).mState = i;
        } else {
            this.activityInfos.put(hashCode, new ActivityInfo(activity, i));
        }
    }

    public SparseArray<ActivityInfo> getActivityInfos() {
        return this.activityInfos;
    }
}
