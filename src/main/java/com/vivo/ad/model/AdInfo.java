/*
 * Parses one ad from a JSON object into fields that do not change, using opt lookups so a missing
 * key gives an empty string, zero or a stated default instead of an exception. The material,
 * config, bidding and item objects are always built, even when their key is missing. App info,
 * video, interact, normal app and deeplink stay null when their object is absent. The derived
 * checks such as isAppAd read these nested values, and only the show and expose times can change
 * after construction.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** One ad of the ad server's list: what it shows, the app it advertises, its video and where a click leads. */
public class AdInfo {
    private final String adId;
    private final String adToken;
    private final String title;
    private final String desc;
    private final String sourceName;
    private final String iconUrl;
    private final String adLogo;
    private final String materialId;
    private final int materialType;
    private final AdMaterial material;
    private final AdAppInfo appInfo;
    private final AdDetail video;
    private final String backgroundUrl;
    private final String landingUrl;
    private final String h5Url;
    private final String clientParam;
    private final int commentCount;
    private final float score;
    private final AdConfig adConfig;
    private final InteractInfo interactInfo;
    private final BiddingInfo biddingInfo;
    private final NormalAppInfo normalAppInfo;
    private final NormalDeeplink normalDeeplink;
    private final AdItem adItem;
    private final boolean imageDownload;
    private long showTime;
    private long exposeTime;

    /**
     * json itself must not be null, because the first lookup would throw.
     */
    public AdInfo(JSONObject json) {
        adId = json.optString("adId");
        adToken = json.optString("adToken");
        title = json.optString("title");
        desc = json.optString("desc");
        sourceName = json.optString("sourceName");
        iconUrl = json.optString("iconUrl");
        adLogo = json.optString("adLogo");
        materialId = json.optString("materialId");
        materialType = json.optInt("materialType");
        // A missing material object is passed on as null, and AdMaterial turns that into an empty
        // image list.
        material = new AdMaterial(json.optJSONObject("material"));
        JSONObject app = json.optJSONObject("appInfo");
        appInfo = app == null ? null : new AdAppInfo(app);
        JSONObject v = json.optJSONObject("video");
        video = v == null ? null : new AdDetail(v);
        backgroundUrl = json.optString("backgroundUrl");
        landingUrl = json.optString("landingUrl");
        h5Url = json.optString("h5Url");
        clientParam = json.optString("clientParam");
        commentCount = json.optInt("commentCount");
        // The score defaults to 0 and is narrowed from double to float.
        score = (float) json.optDouble("score", 0);
        adConfig = new AdConfig(json.optJSONObject("adConfig"));
        JSONObject interact = json.optJSONObject("interact");
        // An interact object without a url key still creates an InteractInfo with an empty URL,
        // which hasInteractiveComponent treats as absent.
        interactInfo = interact == null ? null : new InteractInfo(interact.optString("url"));
        biddingInfo = new BiddingInfo(json.optString("bidToken"));
        JSONObject normalApp = json.optJSONObject("normalAppInfo");
        normalAppInfo = normalApp == null ? null : new NormalAppInfo(normalApp.optString("appPackage"));
        JSONObject deeplink = json.optJSONObject("deeplink");
        // A deeplink object without a status key gives status 0.
        normalDeeplink = deeplink == null ? null : new NormalDeeplink(deeplink.optInt("status"), deeplink.optString("url"));
        // showSeconds defaults to 5 only when the key is absent; an explicit 0 stays 0.
        adItem = new AdItem(json.optInt("showSeconds", 5));
        // imageDownload defaults to true when the key is absent.
        imageDownload = json.optBoolean("imageDownload", true);
    }

    public String getAdId() { return adId; }
    public String getAdToken() { return adToken; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getSourceName() { return sourceName; }
    public String getIconUrl() { return iconUrl; }
    public String getAdLogo() { return adLogo; }
    public String getMaterialId() { return materialId; }
    public int getMaterialType() { return materialType; }
    /**
     * getMaterial and getAdMaterial return the same object, and so do getVideo and getVideoInfo.
     */
    public AdMaterial getMaterial() { return material; }
    public AdMaterial getAdMaterial() { return material; }
    public AdAppInfo getAppInfo() { return appInfo; }
    public AdDetail getVideo() { return video; }
    public AdDetail getVideoInfo() { return video; }
    public String getBackgroundUrl() { return backgroundUrl; }
    public String getLandingUrl() { return landingUrl; }
    public String getH5Url() { return h5Url; }
    public String getClientParam() { return clientParam; }
    public int getCommentCount() { return commentCount; }
    public float getScore() { return score; }
    public AdConfig getAdConfig() { return adConfig; }
    public InteractInfo getInteractInfo() { return interactInfo; }
    public BiddingInfo getBiddingInfo() { return biddingInfo; }
    public NormalAppInfo getNormalAppInfo() { return normalAppInfo; }
    public NormalDeeplink getNormalDeeplink() { return normalDeeplink; }
    public AdItem getAdItem() { return adItem; }

    /** An ad that advertises an app to download. */
    public boolean isAppAd() {
        // optString never gives null, so an appInfo with no downloadUrl key yields an empty string
        // here, and the result is false.
        return appInfo != null && appInfo.getDownloadUrl() != null && !appInfo.getDownloadUrl().isEmpty();
    }

    /** Its images are fetched when shown, not taken from the cache. */
    public boolean needsImageDownload() {
        return imageDownload;
    }

    /**
     * As with isAppAd, an interact object whose URL is empty counts as having no interactive
     * component.
     */
    public boolean hasInteractiveComponent() {
        return interactInfo != null && interactInfo.getUrl() != null && !interactInfo.getUrl().isEmpty();
    }

    /**
     * Only these two fields change after construction. Both start at 0.
     */
    public void setShowTime(long showTime) { this.showTime = showTime; }
    public void setExposeTime(long exposeTime) { this.exposeTime = exposeTime; }

    /**
     * A null array gives an empty array rather than null, so callers can check the length without
     * a null test. Each entry is read with optString, so a non-string entry is kept as its text.
     */
    static String[] strings(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] out = new String[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.optString(i);
        }
        return out;
    }

    /** How the ad's page checks clicks and its script. */
    public static class AdConfig {
        private final int clickCheckType;
        private final String jsKey;
        private final String jsVersion;

        AdConfig(JSONObject json) {
            // A null config gives click check type 0 and empty script strings.
            clickCheckType = json == null ? 0 : json.optInt("clickCheckType");
            jsKey = json == null ? "" : json.optString("jsKey");
            jsVersion = json == null ? "" : json.optString("jsVersion");
        }

        public int getClickCheckType() { return clickCheckType; }
        public String getJsKey() { return jsKey; }
        public String getJsVersion() { return jsVersion; }
    }

    /** The ad's interactive page. */
    public static class InteractInfo {
        private final String url;

        InteractInfo(String url) {
            this.url = url;
        }

        public String getUrl() { return url; }
    }

    /** The bidding token the ad was won with. */
    public static class BiddingInfo {
        private final String token;

        BiddingInfo(String token) {
            this.token = token;
        }

        /**
         * The token is an empty string when the ad JSON has no bidToken.
         */
        public String getToken() { return token; }
    }
}
