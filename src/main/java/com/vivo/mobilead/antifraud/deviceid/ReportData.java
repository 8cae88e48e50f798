/*
 * Plain holder of an anti-fraud error report's values. CryptoUtil.serialize turns it into JSON by
 * reflection, so each non-static field becomes a key with the same name.
 */
package com.vivo.mobilead.antifraud.deviceid;

/** What an anti-fraud error report says: the report, the device and SDK, the media, the ids, the stack trace. */
public class ReportData {
    /**
     * The field names are the report's JSON keys; renaming, adding or removing a field changes
     * what serialize writes.
     */
    String reportType;
    String reportTag;
    String sdkVersion;
    String osVersion;
    String model;
    String mediaId;
    String appId;
    String prefsId;
    String fileId;
    String anyId;
    String stackTrace;

    public void setReportType(String reportType) { this.reportType = reportType; }
    public void setReportTag(String reportTag) { this.reportTag = reportTag; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public void setModel(String model) { this.model = model; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setPrefsId(String prefsId) { this.prefsId = prefsId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public void setAnyId(String anyId) { this.anyId = anyId; }
    public void setStackTrace(String stackTrace) { this.stackTrace = stackTrace; }
    /**
     * anyId is the only field with a getter; serialize reaches all the others by reflection.
     */
    public String getAnyId() { return anyId; }
}
