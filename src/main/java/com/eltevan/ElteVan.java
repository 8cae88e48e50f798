/*
 * Maps the EventReporter interface to a single AdSdkDelegateImpl instance stored at slot 0, built
 * once when the class loads; every getInstances call returns this same static map.
 */
package com.eltevan;

import android.util.SparseArray;

import java.util.HashMap;

import app.adsdk.bridge.AdSdkDelegateImpl;
import app.registry.components.EventReporter;
import app.registry.ComponentLookup;

public final class ElteVan implements ComponentLookup {
    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        return factories;
    }

    private static final HashMap<Class, SparseArray<Object>> factories;

    static {
        factories = new HashMap<>();
        SparseArray<Object> factory0 = new SparseArray<>();
        factory0.put(0, new AdSdkDelegateImpl());
        factories.put(EventReporter.class, factory0);
    }
}
