/*
 * Wraps a ConfigManager built from the SdkBridge shared context and exposes it as a registry-held
 * singleton obtained through shared(). Each getter returns an empty string when no store was
 * obtained; otherwise it delegates the lookup to the store.
 */
package app.config;

import app.asset.loader.ConfigManager;
import app.bootstrap2.SdkBridge;
import app.registry2.InstanceRegistry;

public class AppConfig extends InstanceRegistry {

    public ConfigManager store = null;

    /**
     * Goes through InstanceRegistry, so callers share one registered instance instead of
     * constructing their own.
     */
    public static AppConfig shared() {
        return (AppConfig) InstanceRegistry.getInstance(AppConfig.class);
    }

    public AppConfig() {
        store = ConfigManager.getInstance(SdkBridge.getSharedInstance().getContext());
    }

    public String getString(String sectionName, String defaultVal) {
        if (store == null) return "";
        return this.store.getSectionValue(sectionName, defaultVal);
    }

    /**
     * Returns a String, not a boolean; the default is passed on to resolveKey as is.
     */
    public String getBoolean(String sectionName, boolean defaultVal) {
        if (store == null) return "";
        return this.store.resolveKey(sectionName, defaultVal);
    }

    public String getRaw(String sectionName) {
        if (store == null) return "";
        return this.store.getValueOrKey(sectionName);
    }
    
}
