/*
 * Reads the advertised app's fields from a JSON object once and exposes them read-only. Several
 * getters are aliases: the name backs getName, getTitle and getAppName, and the package backs
 * getAppPackage and getPackageName.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/** The app an ad advertises. */
public class AppInfo {
    private final String name;
    private final String appPackage;
    private final float score;
    private final long size;
    private final String versionName;
    private final String developer;
    private final int downloadMode;
    private final String checksum;
    private final String downloadUrl;
    /**
     * Unlike AdInfo's integer commentCount, these two counts are kept as strings, exactly as sent.
     */
    private final String downloadCount;
    private final String commentCount;
    private final String iconUrl;
    private final int blurFlag;

    /**
     * json must not be null. A missing key gives an empty string or zero.
     */
    public AppInfo(JSONObject json) {
        name = json.optString("name");
        appPackage = json.optString("appPackage");
        // The score defaults to 0 and is narrowed from double to float.
        score = (float) json.optDouble("score", 0);
        size = json.optLong("size");
        versionName = json.optString("versionName");
        developer = json.optString("developer");
        downloadMode = json.optInt("downloadMode");
        checksum = json.optString("checksum");
        // The download URL is an empty string when the key is absent, which AdInfo.isAppAd reads
        // as not an app ad.
        downloadUrl = json.optString("downloadUrl");
        downloadCount = json.optString("downloadCount");
        commentCount = json.optString("commentCount");
        iconUrl = json.optString("iconUrl");
        blurFlag = json.optInt("blurFlag");
    }

    public String getName() { return name; }
    public String getAppPackage() { return appPackage; }
    public String getPackageName() { return appPackage; }
    public String getTitle() { return name; }
    public String getAppName() { return name; }
    public float getScore() { return score; }
    public long getSize() { return size; }
    public String getVersionName() { return versionName; }
    public String getDeveloper() { return developer; }
    public int getDownloadMode() { return downloadMode; }
    public String getChecksum() { return checksum; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getDownloadCount() { return downloadCount; }
    public String getCommentCount() { return commentCount; }
    public String getIconUrl() { return iconUrl; }
    public int getBlurFlag() { return blurFlag; }
}
