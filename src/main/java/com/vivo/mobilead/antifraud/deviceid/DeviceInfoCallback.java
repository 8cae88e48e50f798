/*
 * Gathers one id string for each place an id may be kept, each through its own setter, plus the
 * device id given to onDeviceId; the fields are public and stay null until set.
 */
package com.vivo.mobilead.antifraud.deviceid;

/** Collects the device ids kept in each place, and the device id once it is known. */
public class DeviceInfoCallback {
    public String prefsId;
    public String fileId;
    public String altPrefsId;
    public String fixedFileId;
    public String packagePrefsId;
    public String sdCardId;
    public String anyId;
    public String deviceId;

    public void setPrefsId(String prefsId) { this.prefsId = prefsId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public void setAltPrefsId(String altPrefsId) { this.altPrefsId = altPrefsId; }
    public void setFixedFileId(String fixedFileId) { this.fixedFileId = fixedFileId; }
    public void setPackagePrefsId(String packagePrefsId) { this.packagePrefsId = packagePrefsId; }
    public void setSdCardId(String sdCardId) { this.sdCardId = sdCardId; }
    public void setAnyId(String anyId) { this.anyId = anyId; }

    /**
     * Only stores the id; nothing here compares it with the per-place ids.
     */
    public void onDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
