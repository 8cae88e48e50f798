/*
 * Pairs an activity with an int state in two public, mutable fields.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;

public class ActivityInfo {
    public Activity mActivity;
    public int mState;

    public ActivityInfo(Activity activity, int state) {
        mActivity = activity;
        mState = state;
    }
}
