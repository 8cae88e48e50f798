/*
 * Collects manifest components into four maps keyed by component name, plus the app's meta-data
 * bundle. Adding a component whose name is already present replaces the earlier entry. The getters
 * return the live maps, so changes made through them show up here.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.manifest.ActivityRecord;
import com.vivo.unionsdk.manifest.ComponentBase;

import java.util.HashMap;
import java.util.Map;

/** The app's manifest as the system parsed it: components by name, and its meta-data. */
public class ApkInfo {
    private final Map<String, ActivityRecord> activities = new HashMap<>();
    private final Map<String, ActivityRecord> receivers = new HashMap<>();
    private final Map<String, ComponentBase> services = new HashMap<>();
    private final Map<String, ComponentBase> providers = new HashMap<>();
    private Bundle metaData;

    public void addActivity(ActivityRecord record) {
        activities.put(record.getName(), record);
    }

    public void addReceiver(ActivityRecord record) {
        receivers.put(record.getName(), record);
    }

    public void addService(ComponentBase component) {
        services.put(component.getName(), component);
    }

    /**
     * This fills the providers map.
     */
    public void addName(ComponentBase component) {
        providers.put(component.getName(), component);
    }

    public void setMetaData(Bundle metaData) {
        this.metaData = metaData;
    }

    /**
     * Null until setMetaData is called.
     */
    public Bundle getMetaData() {
        return metaData;
    }

    public Map<String, ActivityRecord> getActivities() {
        return activities;
    }

    public Map<String, ActivityRecord> getReceivers() {
        return receivers;
    }

    public Map<String, ComponentBase> getServices() {
        return services;
    }

    public Map<String, ComponentBase> getProviders() {
        return providers;
    }
}
