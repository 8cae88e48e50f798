/*
 * Plays an ad "video" by showing the ad's first image and simulating playback. Once the image
 * loads, it reports that the video is prepared and started. A single-thread scheduler then ticks
 * every second and posts to the main thread, which reports progress and moves position on by 1000
 * ms. When position equals the duration, completion is reported and the player resets. pause,
 * resume and window-focus changes move playState between playing and paused, and stop or restart
 * the ticker.
 */
package com.vivo.mobilead.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.VideoInfo;
import com.vivo.ad.view.AdImageView;
import com.vivo.google.android.exoplayer3.extend.VideoConstant;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class AdVideoPlayer extends BaseVideoView {
    private static final String TAG = PlayerTag.class.getSimpleName();
    private AdImageView imageView;
    private PlayerCallback mediaCallback;
    private AdInfo adInfo;
    private PlayerReport reportInfo;
    // 1: initial, 4/6: playing, 5: paused, 10: play completed, 11: stopped
    private int playState = 1;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised in bindAd to at least durationMs.
     */
    private int maxDuration;
    /**
     * Starts true. When window focus is lost, it records whether playback was running, so
     * regaining focus resumes only a run that was active.
     */
    private boolean resumeOnFocus = true;
    /**
     * Simulated playhead in milliseconds, advanced only by the ticker's main-thread post.
     */
    private int position;
    /**
     * Returned unchanged by getDuration when there is no video info; otherwise it is overwritten
     * with the video duration in seconds.
     */
    private int defaultDuration = 15;
    /**
     * The duration in milliseconds, for example 15 s gives 15000. The ticker reports completion
     * only when position equals this exactly.
     */
    private int durationMs;
    /**
     * Non-null while the ticker is running; startProgressTimer checks it so that no second ticker
     * is created.
     */
    private ScheduledExecutorService scheduler;
    private float touchY;
    private long lastPosition;

    public AdVideoPlayer(Context context) {
        super(context);
        VideoConstant.PlayerType type = VideoConstant.PlayerType.EXO;//视频播放器类型
    }

    @Override
    public void initViews() {
        // The cover image fills the player. Its clicks are forwarded to performClick, so the whole
        // view acts as one click target.
        imageView = new AdImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onClick(View v, AdClickInfo extra) {
                performClick();
            }
        });
        addView(imageView);
        setBackgroundColor(Color.BLACK);

        reportInfo = new PlayerReport();
        initPlayer();
    }

    @Override
    public void setOnTouchListenerIntercept(final boolean intercept) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upY = event.getY();
                        // On release, the gesture is consumed when not intercepting and the finger
                        // moved vertically more than 5 dp, so a swipe is not treated as a click.
                        // For example, with 5 dp = 15 px, a down at y=100 and an up at y=130
                        // returns true. Every other case returns false and normal handling
                        // continues.
                        if (!intercept && Math.abs(upY - touchY) > DensityUtils.dp2px(getContext(), 5.0F)) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }


        });
    }

    @Override
    public void setNeedLooper(boolean needLooper) {

    }

    @Override
    public void setMediaCallback(PlayerCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    @Override
    public void bindAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        String imgUrl = "";
        AdMaterial adMaterial = adInfo.getAdMaterial();
        // Only the first image URL is used. If the material or its list is missing or empty, no
        // load starts, so the prepared and start callbacks never fire.
        if (null != adMaterial && null != adMaterial.getImageUrls() && adMaterial.getImageUrls().size() > 0) {
            imgUrl = adMaterial.getImageUrls().get(0);
        }
        if(!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().load(imgUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    if (null != mediaCallback) {
                        mediaCallback.onVideoPrepared();
                    }
                    // Both calls lead to startProgressTimer, but it returns early once scheduler
                    // is set, so only one ticker runs.
                    startPlayback();
                    startProgressTimer();
                }

                @Override
                public void onFail(VivoAdError error) {
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 11), XorStringDecoder.decode(new byte[]{}, 66) + error.getErrorMsg());
                    if (null != mediaCallback) {
                        // The load failure is reported with error code 40214 and extra value 0.
                        mediaCallback.onVideoError(40214, 0, error.getErrorMsg());
                    }
                }
            });
        }

        VideoInfo videoInfo = adInfo.getVideo();
        if(null != videoInfo) {
            // Seconds become milliseconds, for example 15 becomes 15000. With maxDuration 10000
            // and durationMs 15000, maxDuration is raised to 15000.
            durationMs = 1000 * videoInfo.getDuration();
            maxDuration = videoInfo.getMaxDuration();
            if (maxDuration < durationMs) {
                maxDuration = durationMs;
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        if (null != adInfo && null != adInfo.getVideo()) {
            defaultDuration = adInfo.getVideo().getDuration();
            // With video info, the result is in milliseconds; without it, defaultDuration is
            // returned as is.
            return defaultDuration * 1000;
        }
        return defaultDuration;
    }


    @Override
    public int getLastCurrentPosition() {
        return (int)lastPosition;
    }

    public void onPlayCompleted() {
        playState = 10;
        if (null != mediaCallback) {
            mediaCallback.onVideoCompletion();
        }

        reportInfo.finishState = 1;
        // Reports the play event with status 1, after finishState has been set to 1.
        AdReportUtil.reportVideoPlay(reportInfo.adItem, reportInfo.source, reportInfo.scene, reportInfo.requestId, 1,
                reportInfo.renderType, reportInfo.materialType, reportInfo.extraParam, null);
        // reset then moves playState from 10 to 11 through hidePlayer and stops the ticker.
        reset();
    }

    public void startPlayback() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (null != mediaCallback) {
                        mediaCallback.onVideoStart();
                    }
                    // State 4 is what lets pause act later.
                    playState = 4;
                    coverView.setVisibility(View.GONE);
                    setKeepScreenOn(true);
                    startProgressTimer();
                }catch (Exception e) {
                    LogUtil.logError(XorStringDecoder.decode(new byte[]{}, 243), e.getMessage() + "");

                }
            }
        });
    }

    public void startProgressTimer() {
        if(null != scheduler) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if(null == scheduler || scheduler.isShutdown()){
                    reset();
                }
                // position moves in steps of 1000 only on the main thread, and bindAd makes
                // durationMs a multiple of 1000. For example, 15000 is reached after 15 ticks.
                if(position == durationMs) {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            onPlayCompleted();
                            // Removes any still-pending posts of this same runnable from the main
                            // handler.
                            mainHandler.removeCallbacks(this);
                        }
                    });
                }else {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // position advances only while a callback is set, so without one the
                            // playhead stays put.
                            if (null != mediaCallback) {
                                mediaCallback.onProgress(position, getDuration());
                                position += 1000;
                            }
                        }
                    });
                }
            }
        },0, 1000, TimeUnit.MILLISECONDS);
    }

    public void stopProgressTimer() {
        try {
            if(null != scheduler) {
                // shutdownNow stops the ticker. Clearing the field lets a later startProgressTimer
                // create a fresh one, and any exception here is ignored.
                scheduler.shutdownNow();
                scheduler = null;
            }
        }catch (Exception e) {
        }
    }

    @Override
    public void pause() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Acts only from a playing state (4 or 6); otherwise the call does nothing.
                    // position is kept, so resume continues from the same point.
                    if (playState == 4 || playState == 6) {
                        if (null != mediaCallback) {
                            mediaCallback.onVideoPause();
                        }
                        coverView.setVisibility(View.GONE);
                        playState = 5;
                        setKeepScreenOn(false);
                        stopProgressTimer();
                    }
                }catch (Exception e) {
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 36), e.getMessage() + "");
                }
            }
        });
    }

    @Override
    public void reset() {
        lastPosition = 0;
        stopProgressTimer();
        hidePlayer();
    }

    @Override
    public void resume() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Acts only from the paused state 5. From the initial, completed or stopped
                    // states, the call does nothing.
                    if (playState == 5) {
                        if (null != mediaCallback) {
                            mediaCallback.onVideoResume();
                        }
                        coverView.setVisibility(View.GONE);

                        // State 6 marks playback resumed after a pause, and isPlaying treats it
                        // like 4.
                        playState = 6;

                        setKeepScreenOn(true);
                        startProgressTimer();
                    }
                }catch (Exception e) {
                    LogUtil.logError(XorStringDecoder.decode(new byte[]{}, 213), e.getMessage() + "");
                }
            }
        });
    }

    public boolean isPlaying() {
        return playState == 4 || playState == 6;
    }

    private void hidePlayer() {
        try {
            // The state changes at once, while the view changes are posted to the main thread,
            // because reset can run on the ticker thread.
            playState = 11;

            mainHandler.post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    coverView.setVisibility(View.GONE);

                    setKeepScreenOn(false);
                }
            });
        }catch (Exception e) {
            LogUtil.logError(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (resumeOnFocus) {
                resume();
            }
        } else {
            // Records whether playback was running before pausing, so that a later focus gain
            // resumes only in that case.
            resumeOnFocus = isPlaying();
            pause();
        }
    }

}
