/*
 * Holds a single login state number, starting at 1, and pushes each change to registered
 * listeners, while a foreground activity tracker supplies the current activity. init registers the
 * tracker with the application context and restores the saved activities. A new listener is first
 * replayed, on the UI thread, the steps leading to the current state. After that, setState calls
 * it directly on whatever thread changes the state.
 */
package com.vivo.unionsdk.login.state;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.activity.ForegroundActivityTracker;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class LoginStateDispatcher {

    private int state = 1;
    private ForegroundActivityTracker activityTracker;

    private List<ActivityStateListener> listeners = new ArrayList<ActivityStateListener>();

    private LoginStateDispatcher() {
        activityTracker = new ForegroundActivityTracker();
    }

    public static class InstanceHolder {

        /**
         * Created when the holder class is first initialized, which the JVM does once and in a
         * thread-safe way.
         */
        private static final LoginStateDispatcher INSTANCE = new LoginStateDispatcher();

        public static LoginStateDispatcher getInstance() {
            return INSTANCE;
        }

    }

    public static LoginStateDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public int getState() {
        return state;
    }

    public void init(Context applicationContext, SparseArray<ActivityInfo> activitySet) {
        activityTracker.register(applicationContext);
        activityTracker.restoreActivities(activitySet);
    }

    public Activity getCurrentActivity() {
        return activityTracker.getCurrentActivity();
    }

    public void addListener(ActivityStateListener listener) {
        // Duplicates are not stored, but the replay runs on every call, even for a listener that
        // is already registered.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        dispatchStateTasks(listener);
    }

    public void removeListener(ActivityStateListener listener) {
        listeners.remove(listener);
    }

    public void setState(int state) {
        // Setting the same value is ignored, so listeners only ever see real changes.
        if (this.state == state) {
            LOG.d(StringDecoder.decrypt2(new byte[]{}, 155), XorStringDecoder.decodeXor(new byte[]{}, 45) + state);
            return;
        }
        this.state = state;
        LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 53), XorStringDecoder.decodeXor(new byte[]{}, 121) + state);

        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without breaking the loop.
        for (ActivityStateListener listener : new ArrayList<ActivityStateListener>(listeners)) {
            listener.onStateChanged(state);
        }
    }


    // Replays on the UI thread the state steps leading up to the current state.
    private void dispatchStateTasks(final ActivityStateListener listener) {
        // The state is captured now, so a setState that runs before this task reaches the listener
        // first, ahead of the older replay.
        final int currentState = state;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Worked cases: state 4 replays 1, 2, 3, 4; state 5 replays 1, 2, 3; state 6
                // replays 1, 2; state 1 or any other value replays only 1. States 5 and 6 are
                // never replayed themselves.
                listener.onStateChanged(1);
                if (currentState == 2 || currentState == 6) {
                    listener.onStateChanged(2);
                }
                if (currentState == 3 || currentState == 5) {
                    listener.onStateChanged(2);
                    listener.onStateChanged(3);
                }
                if (currentState == 4) {
                    listener.onStateChanged(2);
                    listener.onStateChanged(3);
                    listener.onStateChanged(4);
                }
            }
        });
    }
}
