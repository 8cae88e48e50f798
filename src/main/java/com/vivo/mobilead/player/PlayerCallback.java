package com.vivo.mobilead.player;

/** Told of a player's state: prepared, started, paused, resumed, progress (ms), completed, failed. */
public interface PlayerCallback {
    void onVideoPrepared();

    void onVideoError(int code, int extra, String message);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onProgress(long position, long duration);

    void onPlayInterrupted(int reason);

    void onVideoLoaded();
}
