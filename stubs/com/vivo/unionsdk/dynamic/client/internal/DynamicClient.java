package com.vivo.unionsdk.dynamic.client.internal;

/**
 * Stand-in for the vendor's dynamically loaded SDK client. None is shipped or downloaded here,
 * so it is never available or loaded and has no version.
 */
public class DynamicClient {
    private static final DynamicClient INSTANCE = new DynamicClient();

    public static DynamicClient getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isDynamicLoaded() {
        return false;
    }

    public String getVersion() {
        return "";
    }
}
