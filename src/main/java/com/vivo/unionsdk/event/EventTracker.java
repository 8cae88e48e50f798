/*
 * Adapts the SessionSettings callbacks onto AnalyticsManager: the name-only and name-value event
 * overloads both funnel into the map form, which hands the name and map to setCustomParams.
 * Initialisation always reports success, while the payment and activity lifecycle hooks do
 * nothing.
 */
package com.vivo.unionsdk.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import app.core.stats.SessionSettings;
import app.analytics.tracking.AnalyticsManager;

public class EventTracker extends SessionSettings {

    @Override
    public boolean init(Context context) {
        // Reports success without using the context.
        return true;
    }

    @Override
    public void event(Context context, String name) {
        // Passing an empty value means the map stays empty, so only the name reaches analytics.
        event(context, name, "");
    }

    @Override
    public void event(Context context, String name, String value) {
        try {
            HashMap<String, String> data = new HashMap<>();
            // For example, ("level", "3") gives {"level": "3"}, while a null or empty value gives
            // {}.
            if (!TextUtils.isEmpty(value)) data.put(name, value);
            event(context, name, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void event(Context context, String name, HashMap<String, String> data) {
        // Has no catch of its own, so exceptions thrown during forwarding surface to direct
        // callers.
        AnalyticsManager.getInstance().setCustomParams(name, data);
    }

    @Override
    public void pay(double price, double amount, int currency) {
    }

    @Override
    public void pay(double price, String gem, int variant, double amount, int currency) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int reqCode, int resCode, Intent data) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
