/*
 * Builds a static map once at class load, from five interface keys to single-entry SparseArrays
 * that each hold one implementation at index 0. getInstances returns that same map to every
 * caller. Each pairing is exactly as written here; for example, looking up AdLogger yields
 * AccountServiceImpl.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.account.service.AccountServiceImpl;
import app.core.init.ProcessInspector;
import app.core.base.common.registry.service.ModuleType;
import app.init.ServiceModuleImpl;
import app.lifecycle.LifecycleService;
import app.popup.notice.impl.AppServiceImpl;
import app.registry.ComponentLookup;
import app.registry.components.AppBootstrap;
import app.registry.components.PluginLifecycle;
import app.registry.log.AdLogger;
import app.registry.service.AppService;

public final class ComponentRegistry implements ComponentLookup {
    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        return factories;
    }

    private static final HashMap<Class, SparseArray<Object>> factories;

    static {
        // All five objects are constructed eagerly here, so their constructors run when this class
        // is first loaded, before any lookup.
        factories = new HashMap<>();
        // Each SparseArray stores its only entry under key 0, so a get at any other index returns
        // null.
        SparseArray<Object> factory0 = new SparseArray<>();
        factory0.put(0, new ProcessInspector());
        factories.put(ModuleType.class, factory0);
        SparseArray<Object> factory1 = new SparseArray<>();
        factory1.put(0, new LifecycleService());
        factories.put(PluginLifecycle.class, factory1);
        SparseArray<Object> factory2 = new SparseArray<>();
        factory2.put(0, new ServiceModuleImpl());
        factories.put(AppBootstrap.class, factory2);
        SparseArray<Object> factory3 = new SparseArray<>();
        factory3.put(0, new AccountServiceImpl());
        factories.put(AdLogger.class, factory3);
        SparseArray<Object> factory4 = new SparseArray<>();
        factory4.put(0, new AppServiceImpl());
        factories.put(AppService.class, factory4);
    }
}
