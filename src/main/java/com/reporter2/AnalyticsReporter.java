package com.reporter2;

import java.util.HashMap;

import com.talmetec.dispatch.EventDispatcher;

import app.bootstrap2.SdkBridge;

/** Tracks a named event with no parameters of its own through the app's analytics. */
public class AnalyticsReporter {
    public static void trackEventWithDefaults(String event) {
        EventDispatcher.getInstance().event(SdkBridge.getSharedInstance().getContext(), event, new HashMap<String, String>());
    }
}
