/*
 * Turns the player's callback into the app-facing media listener: prepared is reported as cached,
 * resume as play, and errors as a VivoAdError, while progress, interruptions and loaded events are
 * dropped. A null listener clears the player's callback.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;

import com.vivo.mobilead.player.AdVideoPlayer;
import com.vivo.mobilead.player.PlayerCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** The native ad's video view: the SDK's player, telling the app's media listener of its state. */
public class NativeVideoView extends AdVideoPlayer {
    public NativeVideoView(Context context) {
        super(context);
    }

    /**
     * Each call replaces the previous callback, so only the last listener set is told.
     */
    public void setMediaListener(final MediaListener listener) {
        setMediaCallback(listener == null ? null : new PlayerCallback() {
            @Override
            public void onVideoPrepared() {
                listener.onVideoCached();
            }

            @Override
            public void onVideoError(int code, int extra, String message) {
                // The extra code is dropped; only the code and message reach the app.
                listener.onVideoError(new VivoAdError(code, message));
            }

            @Override
            public void onVideoStart() {
                listener.onVideoStart();
            }

            @Override
            public void onVideoPause() {
                listener.onVideoPause();
            }

            @Override
            public void onVideoResume() {
                listener.onVideoPlay();
            }

            @Override
            public void onVideoCompletion() {
                listener.onVideoCompletion();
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

    /**
     * Starting resumes the player.
     */
    public void start() {
        resume();
    }

    public void release() {
        // Releasing resets the player.
        reset();
    }
}
