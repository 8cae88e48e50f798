package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.init.ProcessInspector;
import app.core.base.common.registry.service.ModuleType;
import app.init.ServiceModuleImpl;
import app.lifecycle.LifecycleService;
import app.registry.ComponentLookup;
import app.registry.components.AppBootstrap;
import app.registry.components.PluginLifecycle;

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
        SparseArray<Object> factory1 = new SparseArray<>();
        factory1.put(0, new LifecycleService());
        factories.put(PluginLifecycle.class, factory1);
        SparseArray<Object> factory2 = new SparseArray<>();
        factory2.put(0, new ServiceModuleImpl());
        factories.put(AppBootstrap.class, factory2);
    }
}
