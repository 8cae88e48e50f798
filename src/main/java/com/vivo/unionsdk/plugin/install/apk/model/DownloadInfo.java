package com.vivo.unionsdk.plugin.install.apk.model;

/** A plugin APK offered for download: its address, package, version and file digest. */
public class DownloadInfo {
    public String url;
    public String packageName;
    public int version;
    public String checksum;
}
