/*
 * Maps IntentListener to a single PayServiceImpl instance at slot 0, built once at class load.
 * getInstances hands out this same static map, so all callers share one instance.
 */
package com.valnelix;

import android.util.SparseArray;

import java.util.HashMap;

import app.dialog.PayServiceImpl;
import app.registry.components.IntentListener;
import app.registry.ComponentLookup;

public final class ProviderRegistry implements ComponentLookup {
    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        return factories;
    }

    private static final HashMap<Class, SparseArray<Object>> factories;

    static {
        factories = new HashMap<>();
        SparseArray<Object> factory0 = new SparseArray<>();
        factory0.put(0, new PayServiceImpl());
        factories.put(IntentListener.class, factory0);
    }
}
