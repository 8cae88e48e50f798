/*
 * Holds one ad request or report record: its content text, target url, creation and expiry times,
 * priority, error code, retry count, status, enabled flag and ad identifiers, mostly exposed
 * through plain getters and setters. The short constructor fills the timing defaults from the
 * clock, while the long one takes every timing value from the caller. parseShortId derives shortId
 * from the content and stores it on the instance. The static replaceParams rewrites a url from a
 * parameter map through ReportManager. toString joins the main fields, each after a label string
 * from the decoders, for logging.
 */
package com.vivo.mobilead.cache;

import android.text.TextUtils;

import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.util.LogUtil;

import java.util.Map;
import java.util.Set;

import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdRequestInfo {

    /**
     * Starts at 0 under both constructors; setRetryCount is the only shown code that changes it,
     * so callers keep their own retry count.
     */
    private int retryCount = 0;

    private String content;

    private long createTime;

    /**
     * Every new record starts enabled; setEnabled is the only way to turn it off.
     */
    private boolean enabled = true;

    @Override
    public String toString() {
        return XorStringDecoder.decodeXor(new byte[]{}, 178) + expireTime +
                XorStringDecoder.decodeXor(new byte[]{}, 50) + content +
                StringDecoder.decrypt2(new byte[]{}, 166) + createTime +
                XorStringDecoder.decodeXor(new byte[]{}, 111) + priority +
                StringDecoder.decrypt2(new byte[]{}, 240) + errorCode +
                StringDecoder.decrypt2(new byte[]{}, 230) + url +
                StringDecoder.decrypt2(new byte[]{}, 251) + appId +
                XorStringDecoder.decodeXor(new byte[]{}, 137) + adId +
                XorStringDecoder.decodeXor(new byte[]{}, 24) + sourceId +
                XorStringDecoder.decodeXor(new byte[]{}, 127) + sourceType +
                XorStringDecoder.decodeXor(new byte[]{}, 193) + retryCount +
                XorStringDecoder.decodeXor(new byte[]{}, 19) + shortId +
                XorStringDecoder.decodeXor(new byte[]{}, 225) + reportUrl +
                StringDecoder.decrypt2(new byte[]{}, 99);
    }

    /**
     * Set by the long constructor or setExpireTime; the short constructor stores -1.
     */
    private long expireTime;

    /**
     * The short constructor sets 1; the long constructor accepts any int without checking it.
     */
    private int priority;

    private int errorCode;

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    private String url;

    private String appId;

    private String adId;

    private String sourceId;

    private String packageName;

    private int sourceType;

    private String shortId;

    private String reportUrl;

    private String title;

    private AdClickSource.AdInfo adModel;

    // Extracts a short id of up to three characters following a marker in the content
    public String parseShortId() {
        // Runs only when content is non-empty and contains the marker; otherwise shortId keeps
        // whatever it held before, which is null on a fresh record.
        if (!TextUtils.isEmpty(content) && content.contains(StringDecoder.decrypt2(new byte[]{}, 132))) {
            // The id starts six characters after the index returned here and spans at most three
            // characters.
            int shortStartIndex = content.indexOf(XorStringDecoder.decodeXor(new byte[]{}, 245)) + 6;
            int shortEndIndex = shortStartIndex + 3;
            // Near the end of content the id is taken to the end instead. With content length 10
            // and start 7, end is 10, which exceeds 9, so substring(7) returns the last three
            // characters. With start 6, end is 9, which does not exceed 9, so substring(6, 9) is
            // taken.
            if (shortEndIndex > content.length() - 1) {
                shortId = content.substring(shortStartIndex);
            } else {
                shortId = content.substring(shortStartIndex, shortEndIndex);
            }
            LogUtil.debug(StringDecoder.decrypt2(new byte[]{}, 27), XorStringDecoder.decodeXor(new byte[]{}, 190) + shortId);
        }
        // The result is also cached in the shortId field, which toString prints.
        return shortId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public AdClickSource.AdInfo getAdModel() {
        return adModel;
    }

    public String getAppId() {
        return appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getReportUrl() {
        // Never returns null: a null or empty reportUrl comes back as an empty string.
        return TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setAdModel(AdClickSource.AdInfo adModel) {
        this.adModel = adModel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUrl() {
        return url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static String replaceParams(String url, Map<String, String> extraParams) {
        // A null map returns url untouched and skips the log line below.
        if (extraParams == null) return url;
        Set<String> keys = extraParams.keySet();
        // Each replacement feeds the next, so later keys work on the url already rewritten by
        // earlier ones, in the map's iteration order. Null or empty values are skipped and never
        // reach ReportManager.replaceParam.
        for (String key : keys) {
            String value = extraParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                url = ReportManager.replaceParam(url, key, value);
            }
        }
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 152), XorStringDecoder.decodeXor(new byte[]{}, 112) + url);

        return url;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The caller supplies every timing and status value and nothing is validated; retryCount,
     * status and enabled keep their field defaults.
     */
    public AdRequestInfo(String content, String url, long createTime, int priority, int errorCode, long expireTime) {
        this.content = content;
        this.url = url;
        this.createTime = createTime;
        this.priority = priority;
        this.errorCode = errorCode;
        this.expireTime = expireTime;
    }

    public AdRequestInfo(String content, String url) {
        this.content = content;
        this.url = url;
        // createTime is stamped with the current wall-clock milliseconds, and errorCode starts at
        // 0.
        this.createTime = System.currentTimeMillis();
        this.priority = 1;
        this.errorCode = 0;
        this.expireTime = -1;
    }
}
