/*
 * Collects manifest requirements into nine ArrayLists, each filled by one add method and read back
 * by one getter. Items keep the order in which they were added, and duplicates are kept. The
 * getters return the lists themselves, not copies, so a caller that changes a returned list
 * changes this object's data.
 */
package com.vivo.unionsdk.manifest;

import java.util.ArrayList;

/**
 * What the SDK's own manifest asks of the app's: activities to declare (with their theme and filters), activities,
 * receivers and providers that must not be declared, services to declare, meta-data, and id, string and drawable
 * names that the app must not define.
 */
public class ManifestInfo {
    private final ArrayList<ActivityRecord> activities = new ArrayList<>();
    private final ArrayList<ActivityRecord> aliases = new ArrayList<>();
    private final ArrayList<ActivityRecord> receivers = new ArrayList<>();
    private final ArrayList<ComponentBase> providers = new ArrayList<>();
    private final ArrayList<ComponentBase> services = new ArrayList<>();
    private final ArrayList<MetaDataItem> metaDataItems = new ArrayList<>();
    private final ArrayList<String> idNames = new ArrayList<>();
    private final ArrayList<String> stringNames = new ArrayList<>();
    private final ArrayList<String> drawableNames = new ArrayList<>();

    public void addActivity(ActivityRecord record) {
        activities.add(record);
    }

    /**
     * Stores into the aliases list, the one getAliases returns.
     */
    public void addUnthemedActivity(ActivityRecord record) {
        aliases.add(record);
    }

    /**
     * Stores into the receivers list returned by getReceivers.
     */
    public void addSecondaryActivity(ActivityRecord record) {
        receivers.add(record);
    }

    /**
     * Goes to the providers list read by getProviders.
     */
    public void addComponent(ComponentBase component) {
        providers.add(component);
    }

    /**
     * Goes to the services list read by getServices.
     */
    public void addDeclaredComponent(ComponentBase component) {
        services.add(component);
    }

    public void addKeyValue(MetaDataItem item) {
        metaDataItems.add(item);
    }

    /**
     * Adds an id name, read back through getIdNames.
     */
    public void addPrimaryEntry(String name) {
        idNames.add(name);
    }

    /**
     * Adds a string name, read back through getStringNames.
     */
    public void addSecondaryEntry(String name) {
        stringNames.add(name);
    }

    /**
     * Adds a drawable name, read back through getDrawableNames.
     */
    public void addTertiaryEntry(String name) {
        drawableNames.add(name);
    }

    public ArrayList<ActivityRecord> getActivities() {
        return activities;
    }

    public ArrayList<ActivityRecord> getAliases() {
        return aliases;
    }

    public ArrayList<ActivityRecord> getReceivers() {
        return receivers;
    }

    public ArrayList<ComponentBase> getProviders() {
        return providers;
    }

    public ArrayList<ComponentBase> getServices() {
        return services;
    }

    public ArrayList<MetaDataItem> getMetaDataItems() {
        return metaDataItems;
    }

    public ArrayList<String> getIdNames() {
        return idNames;
    }

    public ArrayList<String> getStringNames() {
        return stringNames;
    }

    public ArrayList<String> getDrawableNames() {
        return drawableNames;
    }
}
