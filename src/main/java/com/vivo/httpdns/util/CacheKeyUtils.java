package com.vivo.httpdns.util;

/**
 * Prefix of the cache keys: the network they were resolved on, so a record found on one network is not used on
 * another.
 */
public final class CacheKeyUtils {
    private CacheKeyUtils() {
    }

    public static String getKeyPrefix() {
        return String.valueOf(NetworkStateHelper.getNetworkType());
    }
}
