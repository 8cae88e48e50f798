/*
 * Per-class singleton cache filled by reflection. Each lookup runs under one lock on the map. On a
 * miss, the class is built through its no-argument constructor and stored, so later calls for the
 * same class return the same object.
 */
package app.registry2;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Base of the app's singletons: one instance a class, made on first use through its no-argument constructor.
 */
public class InstanceRegistry {
    private static final HashMap<Class<?>, Object> instances = new HashMap<>();

    public static Object getInstance(Class<?> cls) {
        // The lock is held while the constructor runs, so two threads asking for the same class
        // cannot both build it.
        synchronized (instances) {
            Object instance = instances.get(cls);
            if (instance == null) {
                try {
                    Constructor<?> constructor = cls.getDeclaredConstructor();
                    // Lets classes with a private constructor still be created here.
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    // On failure nothing is stored, so a later call tries again; the class name
                    // becomes the exception message.
                    throw new IllegalStateException(cls.getName(), e);
                }
                instances.put(cls, instance);
            }
            return instance;
        }
    }
}
