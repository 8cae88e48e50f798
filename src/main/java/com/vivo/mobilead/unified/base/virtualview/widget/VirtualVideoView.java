/*
 * Adapts the template's video view to the end card's calls: binding only keeps the ad, starting
 * prepares the player, a playing flag resumes or pauses, a volume of zero mutes, and destroy
 * stops. setVideoListener turns player callbacks into page callbacks, so the end card can treat
 * its video like a loaded page.
 */
package com.vivo.mobilead.unified.base.virtualview.widget;

import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.player.PlayerCallback;
import com.vivo.mobilead.unified.base.vafstyle.view.VafVideoView;
import com.vivo.mobilead.unified.base.view.card.WebCallback;

/** The end card's video: the template's video, bound to the ad when the card loads; it tells a page callback. */
public class VirtualVideoView extends VafVideoView {
    public VirtualVideoView(VafContext context, String name) {
        // No ad is passed to the parent here; bindData sets it later.
        super(context, name, null);
    }

    /**
     * Only the ad is kept; sourceId, backUrlInfo, interactionType and position are not used.
     */
    public void bindData(AdInfo ad, String sourceId, BackUrlInfo backUrlInfo, int interactionType, int position) {
        this.ad = ad;
    }

    public void startPlay() {
        // If a listener was set, the page callback hears onLoadFinished once the player reports it
        // is prepared.
        prepare();
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            resume();
        } else {
            pause();
        }
    }

    public void setVideoVisibility(int visibility) {
        // Sets the visibility of the player view, not of this virtual view.
        player.setVisibility(visibility);
    }

    public void setVolume(int volume) {
        // Any nonzero volume just unmutes: 0 mutes, while 1 and 100 both unmute, and no level is
        // set.
        setMute(volume == 0);
    }

    public void destroy() {
        stop();
    }

    /** Loaded → page loaded, failed → load failed, played to the end → closed. */
    public void setVideoListener(final WebCallback callback) {
        // A null callback clears the player callback instead of being wrapped, so the methods
        // below never call a null callback.
        setPlayerCallback(callback == null ? null : new PlayerCallback() {
            @Override
            public void onVideoPrepared() {
                callback.onLoadFinished();
            }

            @Override
            public void onVideoError(int code, int extra, String message) {
                // Only the message is passed on; the code and extra are dropped.
                callback.onLoadFailed(message);
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoCompletion() {
                // The end card treats a video that played to its end like a closed page.
                callback.onClose();
            }

            @Override
            public void onProgress(long position, long duration) {
            }

            @Override
            public void onPlayInterrupted(int reason) {
            }

            @Override
            public void onVideoLoaded() {
            }
        });
    }
}
