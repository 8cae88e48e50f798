package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An ad's video and its end card. */
public class VideoInfo {
    private final String videoId;
    private final String videoUrl;
    private final String coverUrl;
    private final int duration;
    private final boolean mute;
    private final boolean cookieAccessAllowed;
    private final int endCardStyle;
    private final String endCardUrl;
    private final int endCardSource;
    private final List<AdItem> endCardItems = new ArrayList<>();
    private final int maxDuration;
    private final int flags;
    private final int skipPercent;
    private final int progressCheckInterval;
    private final int countdown;
    private final int rewardSeconds;
    private final long endCardDelay;
    private final boolean autoPlay;
    private final int showReportMode;
    private final long exposeDelay;

    public VideoInfo(JSONObject json) {
        videoId = json.optString("videoId");
        videoUrl = json.optString("videoUrl");
        coverUrl = json.optString("coverUrl");
        duration = json.optInt("duration");
        mute = json.optBoolean("mute");
        cookieAccessAllowed = json.optBoolean("cookieAccess");
        endCardStyle = json.optInt("endCardStyle");
        endCardUrl = json.optString("endCardUrl");
        endCardSource = json.optInt("endCardSource");
        JSONArray items = json.optJSONArray("endCardItems");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            endCardItems.add(new AdItem(item == null ? 0 : item.optInt("showSeconds")));
        }
        maxDuration = json.optInt("maxDuration");
        flags = json.optInt("flags");
        skipPercent = json.optInt("skipPercent", 80);
        progressCheckInterval = json.optInt("progressCheckInterval", 5);
        countdown = json.optInt("countdown");
        rewardSeconds = json.optInt("rewardSeconds", 30);
        endCardDelay = json.optLong("endCardDelay");
        autoPlay = json.optBoolean("autoPlay", true);
        showReportMode = json.optInt("showReportMode");
        exposeDelay = json.optLong("exposeDelay");
    }

    public String getVideoId() { return videoId; }
    public String getVideoUrl() { return videoUrl; }
    public String getCoverUrl() { return coverUrl; }
    /** Length in seconds. */
    public int getDuration() { return duration; }
    public boolean isMute() { return mute; }
    public boolean isCookieAccessAllowed() { return cookieAccessAllowed; }
    public int getEndCardStyle() { return endCardStyle; }
    public String getEndCardUrl() { return endCardUrl; }
    public int getEndCardSource() { return endCardSource; }
    public List<AdItem> getEndCardItems() { return endCardItems; }
    /** Longest play in ms. */
    public int getMaxDuration() { return maxDuration; }
    /** Bit 3: the ad plays in landscape. */
    public int getFlags() { return flags; }
    /** Played percent after which the ad may be skipped. */
    public int getSkipPercent() { return skipPercent; }
    /** Progress ticks between two checks that the video still moves. */
    public int getProgressCheckInterval() { return progressCheckInterval; }
    public int getCountdown() { return countdown; }
    /** Seconds played that earn the reward. */
    public int getRewardSeconds() { return rewardSeconds; }
    /** Seconds before the end card's close button shows. */
    public long getEndCardDelay() { return endCardDelay; }
    public boolean isAutoPlay() { return autoPlay; }
    /** When the show is reported: 0 at the video's start, 1 once it plays, 2 at start, 3 when first drawn. */
    public int getShowReportMode() { return showReportMode; }
    /** Ms after the show that the exposure is reported. */
    public long getExposeDelay() { return exposeDelay; }
}
