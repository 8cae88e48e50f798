/*
 * Callbacks a video view uses to tell the app of caching, start, play, pause, completion and
 * errors.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Told of an ad video's progress. */
public interface MediaListener {
    void onVideoCached();

    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoError(VivoAdError error);
}
