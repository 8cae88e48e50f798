package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.init.ProcessInspector;
import app.core.base.common.registry.service.ModuleType;
import app.registry.ComponentLookup;

public final class ComponentRegistry implements ComponentLookup {
    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        return factories;
    }

    private static final HashMap<Class, SparseArray<Object>> factories;

    static {
        factories = new HashMap<>();
        SparseArray<Object> factory0 = new SparseArray<>();
        factory0.put(0, new ProcessInspector());
        factories.put(ModuleType.class, factory0);
    }
}
