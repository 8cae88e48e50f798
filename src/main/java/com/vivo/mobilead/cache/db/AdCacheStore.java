/*
 * Interface of the store the key/data cache reads and writes AdCacheEntry records through;
 * touchEntry takes the key together with a new access time.
 */
package com.vivo.mobilead.cache.db;

import com.vivo.mobilead.cache.AdCacheEntry;

/** The key/data cache's store. */
public interface AdCacheStore {
    AdCacheEntry queryEntry(String key);

    AdCacheEntry touchEntry(String key, long accessTime);

    void putEntry(String key, AdCacheEntry entry);

    void close2();
}
