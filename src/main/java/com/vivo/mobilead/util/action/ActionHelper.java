/*
 * Keeps a listener per ad and shows an ad's action as an OK-only alert dialog. The dialog shows
 * the ad's title and description, and does nothing when the activity is gone or finishing.
 */
package com.vivo.mobilead.util.action;

import android.app.Activity;
import android.app.AlertDialog;

import com.vivo.ad.model.AdInfo;

import java.util.Map;
import java.util.WeakHashMap;

/** Keeps who shows an ad's action, and shows it: a dialog naming the ad. */
public class ActionHelper {
    /**
     * A WeakHashMap drops an entry once its AdInfo is no longer strongly reachable elsewhere.
     * setListener is synchronized because WeakHashMap is not thread-safe.
     */
    private static final Map<AdInfo, ActionListener> LISTENERS = new WeakHashMap<>();

    public static synchronized void setListener(AdInfo ad, ActionListener listener) {
        if (ad != null) {
            LISTENERS.put(ad, listener);
        }
    }

    public static void showAction(ActionCallbacks callbacks, AdInfo ad, Activity activity) {
        if (activity == null || activity.isFinishing() || ad == null) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(ad.getTitle()).setMessage(ad.getDesc())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
