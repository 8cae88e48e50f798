/*
 * Wraps the SDK's video player as a virtual view of a template, so the player itself is the view
 * shown. The ad is bound to the player by prepare(), and the callback given to setPlayerCallback
 * is wrapped so the load time can be taken when the player reports it is prepared. Start, pause,
 * resume and stop pass straight to the player, while the plain setters only keep values in fields.
 */
package com.vivo.mobilead.unified.base.vafstyle.view;

import android.os.SystemClock;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.player.AdVideoPlayer;
import com.vivo.mobilead.player.PlayerCallback;

/**
 * The template's video: a virtual view shown by the SDK's player, which plays the ad given to it when the
 * template is built; it tells the player callback of each step, and of the load once prepared.
 */
public class VafVideoView extends ViewBase {
    protected final AdVideoPlayer player;
    protected AdInfo ad;
    private PlayerCallback callback;
    /**
     * Elapsed-realtime stamp set by prepare(), the start of the load-time measurement.
     */
    private long prepareTime;
    /**
     * Milliseconds from prepare() to the player's prepared event; stays 0 until that event
     * arrives.
     */
    private long loadTime;
    private boolean muted;
    private boolean autoPlay = true;
    private boolean started;
    private String videoId;
    private String coverUrl;
    private String materialId;
    private String adLogo;
    private boolean fullScreen;
    private boolean showProgress;

    public VafVideoView(VafContext context, String name, AdInfo ad) {
        super(context, name);
        this.ad = ad;
        player = new AdVideoPlayer(context.getContext());
        nativeView = player;
    }

    /**
     * Passing null also clears the player's callback; the wrapper forwards each event unchanged
     * except prepared.
     */
    public void setPlayerCallback(final PlayerCallback cb) {
        callback = cb;
        player.setMediaCallback(cb == null ? null : new PlayerCallback() {
            @Override
            public void onVideoPrepared() {
                // If prepare() ran at 10000 ms and the player is ready at 10450 ms, loadTime is
                // 450; without an earlier prepare() the stamp is 0 and the value is the whole
                // uptime.
                loadTime = SystemClock.elapsedRealtime() - prepareTime;
                // The loaded event goes out before prepared, and both after loadTime is set, so a
                // listener reading getLoadTime in either sees the new value.
                cb.onVideoLoaded();
                cb.onVideoPrepared();
            }

            @Override
            public void onVideoError(int code, int extra, String message) {
                cb.onVideoError(code, extra, message);
            }

            @Override
            public void onVideoStart() {
                cb.onVideoStart();
            }

            @Override
            public void onVideoPause() {
                cb.onVideoPause();
            }

            @Override
            public void onVideoResume() {
                cb.onVideoResume();
            }

            @Override
            public void onVideoCompletion() {
                cb.onVideoCompletion();
            }

            @Override
            public void onProgress(long position, long duration) {
                cb.onProgress(position, duration);
            }

            @Override
            public void onPlayInterrupted(int reason) {
                cb.onPlayInterrupted(reason);
            }

            @Override
            public void onVideoLoaded() {
                cb.onVideoLoaded();
            }
        });
    }

    /** Loads the ad's media; the player starts once it is ready. */
    public void prepare() {
        prepareTime = SystemClock.elapsedRealtime();
        // With no ad the stamp is still taken but nothing is bound to the player.
        if (ad != null) {
            player.bindAd(ad);
        }
    }

    public void start() {
        // Starting is a resume of the player, the same call as resume().
        player.resume();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void stop() {
        // Stopping resets the player rather than pausing it.
        player.reset();
    }

    /** The image player has no timeline to seek in; it goes on from where it stopped. */
    public void seekTo(long position) {
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public long getLastPosition() {
        return player.getLastCurrentPosition();
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void onStarted() {
        started = true;
    }

    /**
     * Clears the started flag and resets the player, as stop() does.
     */
    public void onStalled() {
        started = false;
        player.reset();
    }

    public void setMute(boolean muted) {
        this.muted = muted;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
