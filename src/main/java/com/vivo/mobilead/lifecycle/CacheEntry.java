/*
 * A plain holder for one awaited app: its package name, when it was added, and whether its install
 * was seen. It checks nothing.
 */
package com.vivo.mobilead.lifecycle;

/** An advertised app whose install the activity tracker waits for. */
public class CacheEntry {
    private String packageName;
    /**
     * Kept exactly as given; whoever calls setAddTime decides its unit.
     */
    private long addTime;
    private boolean installed;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public long getAddTime() { return addTime; }
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
}
