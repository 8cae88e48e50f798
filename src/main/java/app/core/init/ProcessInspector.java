/*
 * Builds one map from interface class to registered instances on the first lookup, merging every
 * registry in array order, then serves all later lookups from that map under the object's lock.
 */
package app.core.init;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.base.common.registry.service.ModuleType;
import app.registry.ComponentLookup;

/**
 * Finds the service registered for an interface in the app's registries. Each registry must be in the build: one
 * that cannot be made stops the lookup.
 */
public class ProcessInspector implements ModuleType {
    public static final ProcessInspector INSTANCE = new ProcessInspector();

    private static final String[] REGISTRIES = {
            "com.eltevan.ElteVan", "com.welnofen.ComponentRegistry", "com.valnelix.ProviderRegistry"};

    private HashMap<Class, SparseArray<Object>> services;

    @SuppressWarnings("unchecked")
    public synchronized <T> T lookup(Class<T> type) {
        if (services == null) {
            HashMap<Class, SparseArray<Object>> loaded = new HashMap<>();
            for (String name : REGISTRIES) {
                try {
                    // A registry class that is absent or cannot be built throws
                    // IllegalStateException naming it; services stays null, so the next lookup
                    // retries the whole load.
                    ComponentLookup registry = (ComponentLookup) Class.forName(name).getDeclaredConstructor().newInstance();
                    // When two registries list the same interface, the later registry's entry
                    // replaces the earlier one.
                    loaded.putAll(registry.getInstances());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
            services = loaded;
        }
        SparseArray<Object> instances = services.get(type);
        // Only the instance at key 0 is returned; an unregistered interface yields null.
        return instances == null ? null : (T) instances.get(0);
    }
}
