/*
 * Extends the activity tracker to work out which activity is in the foreground and to push numeric
 * states to the shared LoginStateDispatcher. A resumed activity accepted by ActivityFilter becomes
 * the foreground activity, and any other resumed activity is kept as a fallback;
 * getCurrentActivity returns the first of these that is still tracked. Dispatcher updates are
 * skipped while the dispatcher reports state 1. Entries can also be merged in from another tracker
 * with restoreActivities, which registers this object as a dispatcher listener until it sees state
 * 2.
 */
package com.vivo.unionsdk.activity;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.login.state.ActivityStateListener;
import com.vivo.unionsdk.login.state.LoginStateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import protect.strings.runtime.cipher.decoder.StringCipher;
import app.crypto.StringDecoder;

public class ForegroundActivityTracker extends ActivityTracker implements ActivityStateListener {
    /**
     * Hash codes used as keys into activityInfos. They are not cleared on destroy, but the
     * destroyed entry is removed, so lookups with them then return null.
     */
    private int foregroundHash;
    private int otherActivityHash;

    /**
     * Existing keys win, so only absent keys are copied. If several restored entries are resumed
     * (3), the last one visited in SparseArray key order, which is the highest key, becomes the
     * foreground activity.
     */
    public void restoreActivities(SparseArray<ActivityInfo> sparseArray) {
        for (int i = 0; i < sparseArray.size(); i++) {
            int keyAt = sparseArray.keyAt(i);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(new byte[0], 59));
            stringBuilder.append(keyAt);
            LOG.d(StringDecoder.decode(new byte[0], 163), stringBuilder.toString());
            if (this.activityInfos.get(keyAt) == null) {
                this.activityInfos.put(keyAt, sparseArray.valueAt(i));
                if (sparseArray.valueAt(i).mState == 3) {
                    this.foregroundHash = keyAt;
                }
            }
        }
        LoginStateDispatcher.getInstance().addListener(this);
    }

    /**
     * Example: if the foreground activity was destroyed, its entry is gone, so the first lookup
     * returns null and the last resumed non-matching activity is returned instead, or null if that
     * one is gone too.
     */
    public Activity getCurrentActivity() {
        ActivityInfo activityInfo = this.activityInfos.get(this.foregroundHash);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringCipher.decrypt(new byte[0], 128));
        stringBuilder.append(this.foregroundHash);
        stringBuilder.append(StringCipher.decrypt(new byte[0], 242));
        stringBuilder.append(activityInfo);
        LOG.d(StringDecoder.decode(new byte[0], 133), stringBuilder.toString());
        if (activityInfo != null) {
            return activityInfo.mActivity;
        }
        ActivityInfo activityInfo2 = this.activityInfos.get(this.otherActivityHash);
        if (activityInfo2 != null) {
            return activityInfo2.mActivity;
        }
        return null;
    }

    @Override
    public void updateActivityState(Activity activity, int i) {
        int hashCode = activity.hashCode();
        // Read before super.updateActivityState changes the map, so the first event on an empty
        // tracker can be detected.
        boolean wasEmpty = this.activityInfos.size() == 0;
        boolean onAppInit = i == 3;
        boolean onAppClose = this.foregroundHash == hashCode && i == 5;
        boolean onAppGoBack = this.foregroundHash == hashCode && i == 4;
        StringBuilder stringBuilder;
        if (onAppInit) {
            if (ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                LOG.d(StringDecoder.decode(new byte[0], 41), StringDecoder.decode(new byte[0], 140));
                this.foregroundHash = hashCode;
            } else {
                LOG.d(StringCipher.decrypt(new byte[0], 145), StringDecoder.decode(new byte[0], 59));
                this.otherActivityHash = hashCode;
            }
        } else if (onAppClose) {
            LOG.d(StringDecoder.decode(new byte[0], 81), StringDecoder.decode(new byte[0], 74));
        } else if (onAppGoBack) {
            LOG.d(StringCipher.decrypt(new byte[0], 241), StringCipher.decrypt(new byte[0], 107));
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(StringCipher.decrypt(new byte[0], 47));
        stringBuilder.append(hashCode);
        stringBuilder.append(StringCipher.decrypt(new byte[0], 162));
        stringBuilder.append(i);
        LOG.i(StringDecoder.decode(new byte[0], 142), stringBuilder.toString());
        // Runs after the hash fields are set and before the dispatcher checks below, which depend
        // on the updated map size.
        super.updateActivityState(activity, i);
        if (LoginStateDispatcher.getInstance().getState() != 1) {
            // Several setState calls may fire in order for one event. Example: destroying (6) an
            // untracked activity on an empty map sets 3 and then 6, since the map is still empty
            // after the removal attempt.
            if (wasEmpty) {
                LoginStateDispatcher.getInstance().setState(3);
            }
            if (onAppClose) {
                LoginStateDispatcher.getInstance().setState(7);
            }
            // Pausing (4) the foreground activity sets 5; otherwise, resuming a filter-matching
            // activity sets 4.
            if (onAppGoBack) {
                LoginStateDispatcher.getInstance().setState(5);
            } else if (i == 3 && ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                LoginStateDispatcher.getInstance().setState(4);
            }
            if (this.activityInfos.size() == 0) {
                LoginStateDispatcher.getInstance().setState(6);
            }
        }
    }

    @Override
    public void onStateChanged(int i) {
        // Acts once: on state 2 the listener removes itself, then reports 3 if any activity is
        // tracked and 4 if the foreground entry still exists.
        if (i == 2) {
            LoginStateDispatcher.getInstance().removeListener(this);
            if (this.activityInfos.size() > 0) {
                LoginStateDispatcher.getInstance().setState(3);
            }
            if (this.activityInfos.get(this.foregroundHash) != null) {
                LoginStateDispatcher.getInstance().setState(4);
            }
        }
    }
}
