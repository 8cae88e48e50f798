package com.vivo.unionsdk.plugin2;

/** A plugin APK: where it lies, its versions, its file digest, and whether its libraries are in place. */
public class PluginInfo {
    public boolean enabled;
    public String packageName;
    public String url;
    public int version;
    public int minVersion;
    public String checksum;
    public int priority;
    public String name;
}
