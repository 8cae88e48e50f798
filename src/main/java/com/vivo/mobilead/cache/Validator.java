package com.vivo.mobilead.cache;

/** Argument checks of the key/data cache. */
public class Validator {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** A record is stored only under its own key. */
    public static void checkEntry(String key, AdCacheEntry entry) {
        checkNotNull(key);
        checkNotNull(entry);
        if (!key.equals(entry.key)) {
            throw new IllegalArgumentException("entry key " + entry.key + " differs from " + key);
        }
    }
}
