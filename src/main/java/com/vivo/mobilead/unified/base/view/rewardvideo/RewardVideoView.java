/*
 * Shows a full-screen reward-video ad. It binds ad data into a virtual-view layout taken from the
 * ad view holder, drives the video player, decides when the reward is earned, and sends clicks,
 * closes and end of play to an end-card dialog, a landing page or the card controller. bindAd
 * fills the fields and calls bindAdView, which finds named child views, registers for layout
 * events and starts playback. Player callbacks then update progress, the countdown and the reward
 * state, and a polling timer starts exposure reporting once the position is positive. Shared flags
 * (rewardVerified, skipAvailable, interrupted, videoEnded, finished) steer later back, close and
 * replay handling. Most handlers read ad, requestId and the found views, so bindAd is expected to
 * run first.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.ad.dialog.image.ImageDialogBuilder;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdSettings;
import com.vivo.ad.model.VideoInfo;
import com.vivo.ad.view.ExitDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.model.AdViewHolder;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.nnative.NativeBridge;
import com.vivo.mobilead.player.PlayerCallback;
import com.vivo.mobilead.sdk.config.AdSdkConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.unified.base.vafstyle.VafEventListener;
import com.vivo.mobilead.unified.base.vafstyle.VafStyleUtils;
import com.vivo.mobilead.unified.base.vafstyle.view.ControlView;
import com.vivo.mobilead.unified.base.vafstyle.view.EndCardView;
import com.vivo.mobilead.unified.base.vafstyle.view.RatingView;
import com.vivo.mobilead.unified.base.vafstyle.view.ToggleImageView;
import com.vivo.mobilead.unified.base.vafstyle.view.VafVideoView;
import com.vivo.mobilead.unified.base.view.DefaultTemplate;
import com.vivo.mobilead.unified.base.view.OverlayDialog;
import com.vivo.mobilead.unified.base.view.VideoTemplate;
import com.vivo.mobilead.unified.base.view.card.AdViewController;
import com.vivo.mobilead.unified.base.view.card.WebCallback;
import com.vivo.mobilead.unified.base.view.template.AdTemplate;
import com.vivo.mobilead.unified.base.view.template.callback.TemplateCallback;
import com.vivo.mobilead.unified.base.view.template.event.TemplateEvent;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdClickHelper;
import com.vivo.mobilead.util.AdContentUtils;
import com.vivo.mobilead.util.AdDownloadUtils;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdLaunchUtils;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.AdStatUtils;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkStatusUtil;
import com.vivo.mobilead.util.StringUtils;
import com.vivo.mobilead.util.TimerManager;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewLocationUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

import org.json.JSONObject;

/**
 * Implements IEventProcessor so the layout's event manager delivers virtual-view actions to
 * process(), and VafEventListener so the ControlView found in bindAdView reports its clicks and
 * gestures here.
 */
public class RewardVideoView extends BaseAdView implements IEventProcessor, VafEventListener {

    private Context context;
    private AdViewHolder adContainer;
    private int adStyle;
    /**
     * True only for style 45. It decides how the card controller's load failures and clicks are
     * treated.
     */
    private boolean landscape;
    public UnifiedVivoRewardVideoAdListener rewardListener;
    public MediaListener mediaListener;
    public AdViewController cardController;
    private AdTemplate<AdInfo> templateView;
    private OverlayDialog overlayDialog;

    // 视频控件
    public VafVideoView videoView;
    public ViewBase closeView;
    public EndCardView endPageView;
    private NativeText titleView;
    private NativeImage iconView;
    private NativeImage bannerView;
    private NativeText tipView;
    private NativeText countdownView;
    private NativeLine dividerView;
    public ToggleImageView buttonView;
    public ControlView controlView;

    // 数据
    public long currentPosition;
    public long totalDuration;
    public int adTypeCode;
    public String requestId;
    public String adToken;
    public BackUrlInfo backUrlInfo;
    public AdInfo ad;
    /**
     * Last window focus. onPlayInterrupted re-prepares at once when focused; otherwise it sets
     * pendingResume and waits for onWindowFocusChanged.
     */
    private boolean windowFocused;
    private String deepLink;
    private String clickParams;

    /**
     * Single-thread executor made by startTimerTask. It is replaced on each start and shut down by
     * stopTimer.
     */
    private ScheduledExecutorService scheduler; // 定时器
    public int sourceType;
    /**
     * Raw screen coordinates of the latest touch, saved in dispatchTouchEvent and used by
     * openClickAd, which has no event coordinates of its own.
     */
    private int lastTouchX;
    private int lastTouchY;
    private ExitDialog exitDialog;
    /**
     * Taken from the ad in bindAd. When true, download flows and close clicks go to the card
     * controller instead of the landing page or closing.
     */
    private boolean directDownload = false;

    /**
     * Millisecond timestamp of the exposure. It keys the TimerManager task (schedule, cancel,
     * markClicked) and is stored as this view's tag.
     */
    public long showTimeMillis = 0L;
    public boolean muted = false; // 静音
    /**
     * Set by handleAdAction once playback has been handed off. After that, back presses stop
     * showing the overlay text.
     */
    private boolean finished = false; // 广告结束

    /**
     * Latched true once playback passes skipPercent or an error occurs. resumeOrReplay then shows
     * the end-card dialog instead of ending the ad.
     */
    private boolean skipAvailable = false;
    /**
     * Set when the card controller reports its video loaded. applyPlayState shows the skip view at
     * once only if this is true.
     */
    private boolean autoPlay = false;
    /**
     * One-way latch. The shown code only ever sets it to true, so the reward listener is notified
     * at most once from start, progress, completion or an end-card click.
     */
    public volatile boolean rewardVerified = false;
    /**
     * True while an end-card, image or exit dialog is up. onResume returns early so playback stays
     * paused under the dialog.
     */
    public boolean dialogShowing;
    /**
     * Marks that the player must be re-prepared, or stopped and seeked back, once focus or resume
     * returns after an interruption or an offline error.
     */
    private boolean pendingResume;
    /**
     * Read from bit 3 of the video flags in bindAd. It picks the landscape branch of
     * resumeOrReplay.
     */
    public boolean landscapeMode;
    private boolean appInstallPending;
    private boolean loadReported;
    private boolean startReported = false;
    /**
     * Set on a player error. From then on onResume does nothing, and the close and landing-page
     * reports treat playback as not ended normally.
     */
    private boolean interrupted;
    /**
     * Player position saved on error. onResume seeks back to it when pendingResume is set.
     */
    private long pausedPosition;
    /**
     * Cleared when the card controller fails to load in landscape and set when it loads.
     */
    public boolean hideRequested = false;
    /**
     * Count of onProgress calls. Every tickIntervalSecs-th call runs the stall check.
     */
    private int playedTicks = 0;
    /**
     * Position recorded at the previous stall check. It starts at 0.
     */
    private long lastProgressMs = 0L;
    /**
     * Seconds counted down until the reward, computed by updateRemainingSeconds as the smaller of
     * video length and rewardDurationSecs.
     */
    private int remainingSeconds = 0;
    /**
     * Gate for process(). Layout events are swallowed while false: before the player is ready and
     * in the last 500 ms window near the end.
     */
    private boolean readyForPlay = false;
    /**
     * When false, the mute action in process() is ignored. stopTimer resets it to true.
     */
    private boolean toggleEnabled = true;
    /**
     * Set when the card controller fails to load in portrait. applyPlayState then hides the card's
     * close view instead of showing skip.
     */
    private boolean skipShown = false;
    public boolean videoEnded;
    /**
     * 曝光上报时机
     */
    private int mediaType;
    /**
     * Main-thread handler used to post the delayed skip view in applyPlayState.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 延迟多久显示
     */
    private long delaySeconds = 0L;

    /**
     * value:百分比;
     * describe:表示播放多少进度后显示倒计时提示
     */
    private int skipPercent = 80;
    /**
     * describe:表示每多少次进度回调检查一次播放进度是否停滞
     */
    private int tickIntervalSecs = 5;

    /**
     * 获得奖励所需播放时长，单位：秒
     */
    private int rewardDurationSecs = 30;

    /**
     * Set to the finished argument of applyPlayState. onCloseClicked only restores playback while
     * it is false.
     */
    private boolean destroyed = false;
    /**
     * Copied from the video info in bindAd. When false, bindAdView turns off the player's auto
     * play.
     */
    private boolean autoStart = true;

    /**
     * Receives download outcomes from AdClickHelper. With direct download the card is shown;
     * otherwise the landing page opens with finished = false and action type 1.
     */
    private AdClickHelper.Callback downloadCallback = new AdClickHelper.Callback() {
        @Override
        public void onDownloadFinished(AdInfo info) {
            if (directDownload) {
                applyPlayState(false, 1);
            } else {
                launchLandingPage(false, 1);
            }
        }

        @Override
        public boolean shouldInterceptDownload(AdInfo adInfo) {
            if (directDownload) {
                applyPlayState(false, 1);
                return true;
            }
            if (adInfo.isAppAd()) {
                appInstallPending = true;
                launchLandingPage(false, 1);
                return true;
            }
            AdAppInfo appInfo = adInfo.getAppInfo();
            if (directDownload && appInfo != null && appInfo.getDownloadMode() == 1) {
                applyPlayState(false, 1);
                return true;
            }
            if (appInfo != null && appInfo.getDownloadMode() == 1 && adInfo.isAppAd()
                    && !AdLaunchUtils.isAppInstalled(context, appInfo.getPackageName())) {
                appInstallPending = true;
                launchLandingPage(false, 1);
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by every dialog this view opens, so showing any of them pauses playback through
     * onDialogShown.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            onDialogShown();
        }
    };
    /**
     * Counterpart of showListener. Dismissal clears dialogShowing and resumes through onResume.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismissed();
        }
    };

    /**
     * Player callbacks. They drive the reward latch, the countdown, skip availability, stall
     * detection and the start, load and complete reports.
     */
    public PlayerCallback playerCallback = new PlayerCallback() {
        // Makes sure readyRunnable is posted only once, even though many progress callbacks fall
        // inside the final 500 ms.
        public boolean delayScheduled = false;
        public Runnable readyRunnable = new Runnable() {
            @Override
            public void run() {
                markReady();
            }
        };

        @Override
        public void onVideoError(int code, int extra, String message) {
            skipAvailable = true;
            interrupted = true;
            markReady();
            showTipOnly();
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(ErrorMessages.normalizeCodeB(code), message));
            }
            VafVideoView vc = videoView;
            if (vc != null) {
                pausedPosition = vc.getLastPosition();
            }
            if (!NetworkStatusUtil.isConnected(getContext())) {
                pendingResume = true;
            }
            AdReportUtil.reportVideoError(ad, 1, requestId, adToken);
        }

        @Override
        public void onVideoPrepared() {
            updateRemainingSeconds();
            updateCountdown(remainingSeconds, 0L);
            markReady();
        }

        @Override
        public void onVideoCompletion() {
            onVideoFinished();
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoStart() {
            VafVideoView vc = videoView;
            if (vc != null) {
                vc.onStarted();
            }
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }
            if (mediaType == 0) {
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
            }
            // Example: rewardDurationSecs 0 grants the reward at the first start and switches the
            // tip views so the countdown never shows.
            if (!rewardVerified && rewardDurationSecs == 0) {
                rewardVerified = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                showTipOnly();
            }
            // The start report goes out on every start, including restarts after interruption; the
            // stat event goes out only on the first.
            AdReportUtil.reportVideoStart(ad, requestId, adToken, String.valueOf(AdSdkConstants.VERSION));
            if (!startReported) {
                startReported = true;
                AdStatUtils.reportEvent(ad, AdClickSource.EventType.VIDEO_START, requestId);
            }
            if (mediaType == 2) {
                onRewardAdShow();
            }
            updateOverlayTip();
            startTimerTask();
        }

        @Override
        public void onPlayInterrupted(int reason) {
            VafVideoView vc = videoView;
            if (vc != null && reason != 0) {
                if (windowFocused) {
                    vc.prepare();
                } else {
                    pendingResume = true;
                }
            }
        }

        @Override
        public void onProgress(long position, long duration) {
            currentPosition = position;
            totalDuration = duration;
            // Within the last 500 ms the event gate closes and reopens 500 ms later. Example:
            // duration 15000, position 14600 leaves 400, so clicks are swallowed until the
            // runnable fires.
            if (duration - position <= 500L) {
                clearReadyFlag();
                if (!delayScheduled) {
                    delayScheduled = true;
                    RewardVideoView.this.postDelayed(readyRunnable, 500L);
                }
            }
            // Example with tickIntervalSecs 5: on ticks 5, 10, 15 the position is compared with
            // the one saved at the previous check. A move under 1000 ms counts as a stall, which
            // stops the timer, reports error 40221 and ends playback through handleAdAction.
            // Because lastProgressMs starts at 0, the first check also counts as a stall if the
            // position is still under 1000 ms.
            playedTicks = playedTicks + 1;
            if (playedTicks % tickIntervalSecs == 0) {
                // 播放进度停滞，按播放失败处理
                if (Math.abs(lastProgressMs - position) < 1000L) {
                    stopTimer();
                    if (mediaListener != null) {
                        mediaListener.onVideoError(new VivoAdError(40221,
                                o0OOoO_2.O0o0o0O(new byte[]{}, 131)));
                    }
                    VafVideoView vc = videoView;
                    if (vc != null) {
                        vc.onStalled();
                    }
                    handleAdAction(ad);
                    return;
                }
                lastProgressMs = position;
            }
            // Integer seconds are compared. With rewardDurationSecs 30, position 29999 gives 29
            // (no reward) and 30000 gives 30 (reward).
            if (!rewardVerified && position / 1000L >= rewardDurationSecs) {
                rewardVerified = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                showTipOnly();
            }
            // Passes elapsed seconds; updateCountdown shows remainingSeconds minus elapsed.
            // Example: 30 remaining and position 12000 display 18.
            if (!rewardVerified) {
                updateCountdown(remainingSeconds, position / 1000L);
            }
            // Example with skipPercent 80 and duration 20000: position 15000 gives 16000/20000 =
            // 0.8, which is not greater, while 15100 gives 0.805 and makes skip available. Which
            // views show depends on whether the reward is already earned.
            if (!skipAvailable && (float) (position + 1000L) / duration > skipPercent / 100.0F) {
                skipAvailable = true;
                if (rewardVerified) {
                    showTipOnly();
                } else {
                    showCountdownViews();
                }
            }
        }

        @Override
        public void onVideoLoaded() {
            if (!loadReported) {
                loadReported = true;
                VafVideoView vc = videoView;
                long loadTime = vc == null ? 0L : vc.getLoadTime();
                AdReportUtil.reportVideoLoad(ad, requestId, adToken, String.valueOf(AdSdkConstants.VERSION), loadTime, deepLink);
            }
        }
    };

    /**
     * Exit dialog hooks mapped onto the same pause and resume handling as the other dialogs.
     */
    private ExitDialog.DialogListener exitDialogListener = new ExitDialog.DialogListener() {
        @Override
        public void dismiss() {
            onDialogDismissed();
        }

        @Override
        public void onShow() {
            onDialogShown();
        }
    };

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        // Removes itself first so it runs once per attachment. For show mode 3 the show report
        // fires at the first draw.
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            if (mediaType == 3) {
                onRewardAdShow();
            }
            return true;
        }
    };

    /**
     * Sets up a default template, overlay and card controller so later calls have non-null objects
     * before bindAd picks the real template.
     */
    public RewardVideoView(Context context, AdViewHolder adViewHolder, int style) {
        super(context);
        this.context = context;
        adContainer = adViewHolder;
        adStyle = style;
        landscape = (style == 45);
        overlayDialog = new OverlayDialog(context);
        templateView = new DefaultTemplate(context);
        cardController = new AdViewController(context);
    }

    @Override
    public void bindAd(AdInfo data, BackUrlInfo backUrlInfo, String sourceAppend, int sourceType, int style) {
        ad = data;
        this.backUrlInfo = backUrlInfo;

        requestId = sourceAppend;
        adToken = data.getAdToken();
        this.sourceType = sourceType;
        directDownload = AdInfoUtils.isDirectDownload(data);

        // 配置结束页模板
        if (data != null) {
            if (data.getVideoInfo() != null && context != null) {
                // 视频模板
                if ((data.getVideoInfo().getEndCardStyle() == 1) && data.getVideoInfo().getEndCardSource() != 1) {
                    templateView = new VideoTemplate(context, data.getVideoInfo().getEndCardUrl());
                } else {
                    // 默认模板
                    templateView = new DefaultTemplate(context);
                }
                muted = data.getVideoInfo().isMute();
            }
            if (templateView != null) {
                templateView.setData(data);
            }
        }

        // Layout clicks are ignored from here until the player reports prepared or an error.
        clearReadyFlag();

        VideoInfo videoInfo = data.getVideoInfo();
        if (videoInfo != null) {
            landscapeMode = AdLaunchUtils.getBit(videoInfo.getFlags(), 3) == 1;
            skipPercent = videoInfo.getSkipPercent();
            tickIntervalSecs = videoInfo.getProgressCheckInterval();
            videoInfo.getCountdown();
            rewardDurationSecs = videoInfo.getRewardSeconds();
            delaySeconds = videoInfo.getEndCardDelay();
            autoStart = videoInfo.isAutoPlay();
            mediaType = videoInfo.getShowReportMode();
            muted = videoInfo.isMute();
        }

        // Must come before bindAdView, which calls the controller's bindViews, bindAdInfo and
        // bindInteractiveView.
        cardController.setAdData(data, sourceAppend, backUrlInfo, sourceType, style);

        bindAdView(data, null, context);
        cardController.setDirectDownload(directDownload);
        cardController.setLandscape(landscape);
        cardController.setMuted(muted);
        if (videoView != null) {
            videoView.setMute(muted);
        }
        cardController.setVideoListener(new WebCallback() {
            private boolean reported = false;

            @Override
            public void onLoadFailed(String message) {
                if (landscape) {
                    hideRequested = false;
                } else {
                    skipShown = true;
                    if (!reported) {
                        AdReportUtil.reportEvent(ad, o0OOoO_2.O0o0o0O(new byte[]{}, 48), sourceAppend, "");
                        reported = true;
                    }
                }
            }

            @Override
            public void onLoadFinished() {
                hideRequested = true;
                autoPlay = true;
            }

            @Override
            public void onClick(int code, boolean autoClose, AdClickSource.ClickType clickType) {
                if (landscape) {

                    AdClickInfo adClickInfo = new AdClickInfo().setRawX(-999).setRawY(-999).setLocalX(-999).setLocalY(-999)
                            .setSensorX(0d).setSensorY(0d).setClickArea(6).setActionType(1).setClickType(clickType);

                    reportAdEvent(adClickInfo, false, "", -1);

                    if (rewardListener != null) {
                        rewardListener.onAdClick();
                    }
                }

            }

            @Override
            public void onClose() {

            }
        });

        cardController.loadVideo();
    }

    @Override
    public void destroy() {
        double actualImpression;
        double dynamicArea;
        double staticArea;
        if (controlView != null) {
            actualImpression = controlView.getExposeRatio();
            dynamicArea = controlView.getDynamicArea();
            staticArea = controlView.getStaticArea();
        } else {
            actualImpression = 0.0;
            dynamicArea = 0.0;
            staticArea = 0.0;
        }
        AdReportUtil.reportExposureArea(ad, requestId, actualImpression, dynamicArea, staticArea);
        stopTimer();
        TimerManager.getInstance().cancel(showTimeMillis);
        cardController.destroyVideo();
        if (adContainer != null) {
            adContainer.destroy();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }

        cardController.pauseVideo();
        cardController.setMuted(true);
    }

    @Override
    public void onResume() {
        if (dialogShowing || interrupted) {
            return;
        }
        VafVideoView vc = videoView;
        if (pendingResume && vc != null) {
            pendingResume = false;
            vc.stop();
            vc.seekTo(pausedPosition);
        }
        if (!cardController.isBottomVisible()) {
            if (vc != null) {
                vc.resume();
            }
        } else {
            cardController.resumeVideo();
            cardController.setMuted(muted);
        }
    }

    public void handleBackPress() {
        // Picks between two overlay messages according to isEndCardNeeded. Once playback has been
        // handed off (finished), back does nothing.
        if (!finished && getContext() != null) {
            showOverlayText(isEndCardNeeded() ? O0o0o0O_2.O0o0o0O(new byte[]{}, 131)
                    : O0o0o0O_2.O0o0o0O(new byte[]{}, 64));
        }
    }

    private boolean isEndCardNeeded() {
        // True when the tip is showing, which happens after the reward or skip point, or when the
        // card controller reports completion.
        if (tipView != null && tipView.getVisibility() == 1) {
            return true;
        } else if (cardController.isCompleted()) {
            return true;
        } else {
            return false;
        }
    }

    public void showTipOnly() {
        // 提示 恢复可见
        if (countdownView != null && countdownView.getVisibility() != 2) {
            countdownView.setVisibility(2);
        }
        if (dividerView != null && dividerView.getVisibility() != 2) {
            dividerView.setVisibility(2);
        }
        if (tipView != null && tipView.getVisibility() != 1) {
            tipView.setVisibility(1);
        }
    }

    public void showEndCardDialog() {
        // Template events: 501 closes with a normal close report, 502 resumes playback, 503 and
        // 505 are end-card clicks that also grant the reward, 504 closes. The callback and
        // listeners are attached before show() so the show listener pauses the video.
        templateView.setCallback(new TemplateCallback() {
            @Override
            public void onEvent(int eventType, TemplateEvent event, AdClickSource.ClickType clickType) {

                AdInfo dismissInfo = ad;
                switch (eventType) {
                    case 501:
                        closeAd();
                        break;
                    case 502:
                        onResume();
                        break;
                    case 503:
                        if (dismissInfo != null && event != null) {
                            reportEndCardClick(event.getX(), event.getY(), eventType, ad, clickType);
                        }
                        break;
                    case 504:
                        if (dismissInfo != null) {
                            onEndCardClose();
                        }
                        break;
                    case 505:
                        if (dismissInfo != null) {
                            reportClickAd(event.getX(), event.getY(), eventType, dismissInfo, clickType);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        templateView.setDismissListener(dismissListener);
        templateView.setShowListener(showListener);
        templateView.show();
    }

    public void showCountdownViews() {
        // Pre-reward state after the skip point: countdown, divider and tip all visible.
        if (countdownView != null && countdownView.getVisibility() != 1) {
            countdownView.setVisibility(1);
        }
        if (dividerView != null && dividerView.getVisibility() != 1) {
            dividerView.setVisibility(1);
        }
        if (tipView != null && tipView.getVisibility() != 1) {
            tipView.setVisibility(1);
        }
    }

    public void updateOverlayTip() {
        // Shows a fixed overlay message on each video start.
        if (overlayDialog == null) {
            return;
        }

        overlayDialog.show(O0o0o0O_2.O0o0o0O(new byte[]{}, 220));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        windowFocused = hasWindowFocus;
        if (hasWindowFocus) {
            VafVideoView vc = videoView;
            if (pendingResume && vc != null) {
                vc.prepare();
                pendingResume = false;
            }
        }
    }

    @Override
    public boolean process(EventData eventData) {
        if (eventData != null && eventData.mVB != null && eventData.mContainer != null) {
            if (!readyForPlay) {
                return true;
            }
            String data = eventData.mVB.getAction();
            int clickX = eventData.rawX;
            int clickY = eventData.rawY;
            int localX = eventData.x;
            int localY = eventData.y;

            String log = o0OOoO_2.O0o0o0O(new byte[]{}, 171) + data + O0o0o0O_2.O0o0o0O(new byte[]{}, 147)
                    + eventData.mView.getVisibility() + O0o0o0O_2.O0o0o0O(new byte[]{}, 181) + eventData.mVB.decideFinalVisibility();
            VOpenLog.d(O0o0o0O_2.O0o0o0O(new byte[]{}, 166), log);

            if (O0o0o0O_2.O0o0o0O(new byte[]{}, 209).equals(data)) {

                String deeplinkUrl = "";
                boolean autoDownload = eventData.mVB.isAutoDL();
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    String actvParam = eventData.mVB.getActionParam();
                    if (!com.vivo.advv.TextUtils.isEmpty(actvParam)) {
                        try {
                            JSONObject jsonObject = new JSONObject(actvParam);
                            deeplinkUrl = JsonParserUtil.getString(O0o0o0O_2.O0o0o0O(new byte[]{}, 159), jsonObject);
                        } catch (Exception e) {
                            String err = "";
                            err += e.getMessage();
                            LogUtil.error(O0o0o0O_2.O0o0o0O(new byte[]{}, 163), err);
                        }
                    }
                }

                if (rewardListener != null) {
                    rewardListener.onAdClick();
                }
                AdClickInfo adClickInfo = new AdClickInfo().setAutoDownload(autoDownload).setRawX(clickX).setRawY(clickY)
                        .setLocalX(localX).setLocalY(localY).setClickType(AdClickSource.ClickType.TOUCH);

                handleVafClick(null, adClickInfo, deeplinkUrl, clickParams, downloadCallback);

            } else if (!com.vivo.advv.TextUtils.isEmpty(data)) {

                String deepLink = "";
                eventData.mVB.isAutoDL();
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    try {
                        JSONObject jsonObject = new JSONObject(eventData.mVB.getActionParam());
                        deepLink = JsonParserUtil.getString(o0OOoO_2.O0o0o0O(new byte[]{}, 141), jsonObject);
                    } catch (Exception e) {
                        String log1 = O0o0o0O_2.O0o0o0O(new byte[]{}, 82);
                        log1 += e.getMessage();
                        LogUtil.error(O0o0o0O_2.O0o0o0O(new byte[]{}, 120), log1);
                    }

                }

                AdClickInfo myAdClickInfo = new AdClickInfo()
                        .setRawX(clickX) // 点击x
                        .setRawY(clickY)
                        .setLocalX(localX)
                        .setLocalY(localY)
                        .setJumpResult(adTypeCode)
                        .setSourceAppend(requestId)
                        .setAdToken(adToken)
                        .setScene(1)
                        .setClickType(AdClickSource.ClickType.TOUCH);

                AdReportUtil.reportClick(ad, myAdClickInfo, deepLink, String.valueOf(AdSdkConstants.VERSION), "", -1, clickParams);
            }

            // Runs after the branch above, so a matching action has already had its click report.
            // The image dialog opens only while the banner is visible. Align 1 is center, 2
            // bottom, 3 top, and anything else stays center; its listeners pause and resume
            // playback.
            if (o0OOoO_2.O0o0o0O(new byte[]{}, 108).equals(data)) {
                if (bannerView != null && bannerView.getVisibility() == 1) {
                    int gravity = Gravity.CENTER;
                    float wide = 0.0F;
                    if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                        try {
                            JSONObject jsonObject = new JSONObject(eventData.mVB.getActionParam());
                            int align = JsonParserUtil.getInt(o0OOoO_2.O0o0o0O(new byte[]{}, 96), jsonObject);
                            if (align == 1) {
                                gravity = Gravity.CENTER;
                            } else if (align == 2) {
                                gravity = Gravity.BOTTOM;
                            } else if (align == 3) {
                                gravity = Gravity.TOP;
                            }
                            wide = JsonParserUtil.getFloat(O0o0o0O_2.O0o0o0O(new byte[]{}, 74), jsonObject);
                        } catch (Exception e) {
                            String err = o0OOoO_2.O0o0o0O(new byte[]{}, 20);
                            err += e.getMessage();
                            LogUtil.error(O0o0o0O_2.O0o0o0O(new byte[]{}, 70), err);
                        }

                    }
                    new ImageDialogBuilder(context).setAd(ad).setSourceAppend(requestId)
                            .setOnShowListener(showListener).setOnDismissListener(dismissListener).show(gravity, wide);
                }
                return true;
            }

            // Starts or pauses the player found by name in the event's own layout tree, not the
            // videoView field.
            if (o0OOoO_2.O0o0o0O(new byte[]{}, 26).equals(data)) {
                ViewBase rootView = eventData.mContainer.getVirtualView();
                if (rootView != null) {
                    ViewBase targetView = rootView.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 36));
                    if (targetView instanceof VafVideoView) {
                        VafVideoView playerView = (VafVideoView) targetView;
                        playerView.start();
                    }
                }
            } else if (O0o0o0O_2.O0o0o0O(new byte[]{}, 250).equals(data)) {
                ViewBase rootView = eventData.mContainer.getVirtualView();
                if (rootView != null) {
                    ViewBase playView = rootView.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 155));
                    if (playView instanceof VafVideoView) {
                        ((VafVideoView) playView).pause();
                    }
                }
            }

            if (o0OOoO_2.O0o0o0O(new byte[]{}, 73).equals(data)) {
                // Flips the shared muted flag, applies it to the named player and swaps the toggle
                // icon to match.
                if (!toggleEnabled) {
                    return true;
                }
                ViewBase rootView = eventData.mContainer.getVirtualView();
                if (rootView != null) {
                    ViewBase playView = rootView.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 182));
                    if (playView instanceof VafVideoView) {
                        muted = !muted;
                        ((VafVideoView) playView).setMute(muted);
                        ViewBase voiceView = rootView.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 196));
                        if (voiceView instanceof ToggleImageView) {
                            ToggleImageView btn = (ToggleImageView) voiceView;
                            if (muted) {
                                btn.showMuted();
                            } else {
                                btn.showUnmuted();
                            }
                        }
                    }
                }
            } else if (O0o0o0O_2.O0o0o0O(new byte[]{}, 228).equals(data)) {
                AdReportUtil.reportCloseClick(ad, requestId);
                showExitDialog(1);
            } else if (o0OOoO_2.O0o0o0O(new byte[]{}, 128).equals(data)) {
                AdReportUtil.reportCloseClick(ad, requestId);
                showExitDialog(0);
            } else if (O0o0o0O_2.O0o0o0O(new byte[]{}, 190).equals(data)) {
                VOpenLog.w(o0OOoO_2.O0o0o0O(new byte[]{}, 2), o0OOoO_2.O0o0o0O(new byte[]{}, 95));
                onReplayRequested();
            } else if (o0OOoO_2.O0o0o0O(new byte[]{}, 86).equals(data)) {
                VOpenLog.w(O0o0o0O_2.O0o0o0O(new byte[]{}, 162), O0o0o0O_2.O0o0o0O(new byte[]{}, 86));
                onCloseClicked();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onVafClick(ViewBase clickView, boolean isEnd, String coords, int viewIndex, int clickX, int clickY, int pX, int pY) {
        AdClickInfo adClickInfo = new AdClickInfo();
        adClickInfo.setRawX(clickX).setRawY(clickY).setLocalX(pX).setLocalY(pY).setClickType(AdClickSource.ClickType.TOUCH);
        handleVafClick(null, adClickInfo, coords, clickParams, downloadCallback);
    }

    @Override
    public void onVafGestureClick(ViewBase clickView, boolean isEnd, String coords, int viewIndex, double orientation, int clickX, int clickY, int pX, int pY) {
        AdClickInfo adClickInfo = new AdClickInfo();
        adClickInfo.setRawX(clickX).setRawY(clickY).setLocalX(pX).setLocalY(pY).setClickType(AdClickSource.ClickType.GESTURE);
        handleVafClick(null, adClickInfo, coords, clickParams, downloadCallback);
    }

    @Override
    public void onVafAreaClick(ViewBase clickView, AdSettings settings, boolean isEnd) {
        String coords = VafStyleUtils.getActionString(clickView);
        //广告点击上报
        AdClickInfo adClickInfo = new AdClickInfo();
        adClickInfo.setRawX(-999).setRawY(-999).setLocalX(-999).setLocalY(-999).setClickType(AdClickSource.ClickType.GESTURE);
        handleVafClick(settings, adClickInfo, coords, clickParams, downloadCallback);
    }

    private void handleVafClick(AdSettings adSettings, AdClickInfo adClickInfo, String actionUrl, String params, AdClickHelper.Callback callback) {
        // The listener is notified before the Activity check, so onAdClick fires even when no
        // click is handled. The helper's result is stored in adTypeCode and used as the jump
        // result in this and later reports.
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
        Context ctx = getContext();
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            adClickInfo.setClickArea(-1).setClickScene(-1).setSourceAppend(requestId).setAdToken(adToken)
                    .setBackUrlInfo(backUrlInfo).setScene(1).setSourceType(sourceType).setHorizontal(false);
            adTypeCode = AdClickHelper.handleClickWithCallback(ctx, ad, adClickInfo, callback);
            reportClick(adSettings, adClickInfo, actionUrl, "", -1, params);
        }
    }

    public void reportClick(AdSettings adSettings, AdClickInfo adClickInfo, String adEvents, String execParams, int execType, String channelUrl) {

        AdStatUtils.reportClickEvent(ad, AdClickSource.EventType.CLICK, adClickInfo.rawX, adClickInfo.rawY,
                adClickInfo.localX, adClickInfo.localY, -999, -999, -999,
                -999, adSettings, requestId, adClickInfo.triggerType);

        adClickInfo.setSourceAppend(requestId).setJumpResult(adTypeCode).setAdToken(adToken).setScene(1);

        AdReportUtil.reportClick(ad, adClickInfo, adEvents, String.valueOf(AdSdkConstants.VERSION), execParams, execType, channelUrl);

        TimerManager.getInstance().markClicked(showTimeMillis);
    }

    public void reportAdEvent(AdClickInfo adClickInfo, boolean autoClose, String channelUrl, int execType) {

        AdSettings adSettings = new AdSettings(ad.getAdId());
        adSettings.setOffsetX(adClickInfo.offsetX);
        adSettings.setOffsetY(adClickInfo.offsetY);

        AdStatUtils.reportClickEvent(ad, AdClickSource.EventType.CLICK, adClickInfo.rawX, adClickInfo.rawY,
                adClickInfo.localX, adClickInfo.localY, -999, -999, -999,
                -999, adSettings, requestId, adClickInfo.triggerType);

        final AdInfo adInfo = ad;
        Map extensions = new HashMap<>();

        if ((execType == 3 || execType == 4 || execType == 505 || execType == 503)
                && adInfo != null && adInfo.getVideoInfo() != null
                && adInfo.getVideoInfo().getEndCardStyle() == 1) {
            List<AdItem> videoList = adInfo.getVideoInfo().getEndCardItems();
            if (videoList != null && videoList.size() > 0) {
                AdItem adItem = videoList.get(0);
                if (adItem != null) {
                    int s = adItem.getShowSeconds();
                    if (execType == 505 || execType == 503) {
                        if (s >= 10) {
                            String time = String.valueOf(10);
                            extensions.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 68), time);
                        }
                    } else {
                        if (s > 0) {
                            String time = String.valueOf(s);
                            extensions.put(o0OOoO_2.O0o0o0O(new byte[]{}, 39), time);
                        }
                    }
                }
            }
        }
        if (execType == 505) {
            String wxType = String.valueOf(0);
            extensions.put(o0OOoO_2.O0o0o0O(new byte[]{}, 162), wxType);
        } else if (execType == 503) {
            String wxType = String.valueOf(1);
            extensions.put(O0o0o0O_2.O0o0o0O(new byte[]{}, 111), wxType);
        }

        adClickInfo.setJumpResult(adTypeCode).setSourceAppend(requestId).setAdToken(adToken).setScene(1);


        AdReportUtil.reportAdClick(ad, -1, adClickInfo, String.valueOf(AdSdkConstants.VERSION), autoClose, channelUrl, -999);

        TimerManager.getInstance().markClicked(showTimeMillis);
    }

    public void reportClickAd(int clickX, int clickY, int actionType, AdInfo adInfo, AdClickSource.ClickType clickType) {
        // Code 505 runs the full click flow with downloadCallback and grants the reward if not yet
        // granted. Other codes only open the ad through openClickAd. Both notify the click
        // listener.
        boolean isCTA = AdDownloadUtils.isEndCardAutoDownload(adInfo);
        if (actionType == 505) {

            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setAutoDownload(isCTA).setClickArea(4).setClickScene(1).setActionType(1).setLocalX(clickX).setLocalY(clickY).setClickType(clickType);

            launchAdClick(adClickInfo, false, actionType, downloadCallback);
            grantRewardOnce();
        } else {
            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setAutoDownload(isCTA).setClickArea(4).setClickScene(1).setActionType(1).setLocalX(clickX).setLocalY(clickY).setClickType(clickType);
            openClickAd(adClickInfo);
        }

        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    public void reportEndCardClick(int clickX, int clickY, int actionType, AdInfo adInfo, AdClickSource.ClickType clickType) {
        // Code 503 mirrors the 505 path using the button auto-download rule. Other codes open the
        // ad with click scene 2 and action type 2.
        boolean isCTA = AdDownloadUtils.isButtonAutoDownload(adInfo);
        if (actionType == 503) {
            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setLocalX(clickX).setLocalY(clickY).setClickArea(4).setClickScene(1).setActionType(1).setClickType(clickType).setAutoDownload(isCTA);

            launchAdClick(adClickInfo, false, actionType, downloadCallback);
            grantRewardOnce();
        } else {
            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setLocalX(clickX).setLocalY(clickY).setClickArea(4).setClickScene(2).setActionType(2).setClickType(clickType).setAutoDownload(isCTA);
            openClickAd(adClickInfo);
        }

        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    /**
     * 展示广告内容
     */
    private void bindAdView(AdInfo adInfo, AdParams adParams, Context context) {

        if (adParams != null) {
            requestId = adParams.getSourceAppend();
        }

        if (adParams != null) {
            adParams.getVideoPolicy();
        }
        // Works only when the holder's view is an IContainer. Named child views are looked up in
        // the virtual tree, and each lookup is skipped if the name is absent or of another type.
        View adView = adContainer.getView();
        if (adView instanceof IContainer) {
            ViewBase adVb;
            IContainer iContainer = (IContainer) adView;
            adVb = iContainer.getVirtualView();
            if (adVb != null) {
                closeView = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 166));
                if (closeView != null) {
                    // The close view starts visible; hideCloseButton and handleAdAction hide it
                    // later.
                    closeView.setVisibility(1);
                }
                cardController.bindViews(this, adVb);
                ViewBase targetView = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 175));
                // The player is set to full screen, given the video id, cover, material id and
                // logo, and muted according to the ad.
                if (targetView instanceof VafVideoView) {
                    videoView = (VafVideoView) targetView;
                    videoView.setFullScreen(true);
                    AdDetail detailInfo = adInfo.getVideo();
                    if (detailInfo != null) {
                        videoView.setVideoId(detailInfo.getVideoId());
                        videoView.setCoverUrl(detailInfo.getCoverUrl());
                    }
                    videoView.setMaterialId(adInfo.getMaterialId());
                    videoView.setAdLogo(adInfo.getAdLogo());

                    if (!autoStart) {
                        videoView.setAutoPlay(false);
                    }
                    videoView.setShowProgress(true);
                    videoView.setMute(muted);
                }

                // The mute toggle appears only for render type 4. If either icon URL is empty both
                // fall back to built-in icons, and the icons are applied only when both bitmaps
                // load.
                boolean isCTA = AdTypeUtils.getRenderType(adInfo) == 4;
                ViewBase buttonVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 238));
                if (buttonVb instanceof ToggleImageView) {
                    buttonView = (ToggleImageView) buttonVb;
                    if (isCTA) {
                        String strIcon = buttonView.getMutedIconUrl();
                        String endurl = buttonView.getUnmutedIconUrl();
                        if (com.vivo.advv.TextUtils.isEmpty(strIcon) || com.vivo.advv.TextUtils.isEmpty(endurl)) {
                            strIcon = O0o0o0O_2.O0o0o0O(new byte[]{}, 6);
                            endurl = o0OOoO_2.O0o0o0O(new byte[]{}, 253);
                        }
                        Bitmap bitmap1 = ImageUtils.loadBitmap(context, strIcon);
                        Bitmap bitmap2 = ImageUtils.loadBitmap(context, endurl);
                        if (bitmap1 != null && bitmap2 != null) {
                            buttonView.setIcons(new Bitmap[]{
                                    bitmap1, bitmap2});
                        }
                        if (muted) {
                            buttonView.showMuted();
                        } else {
                            buttonView.showUnmuted();
                        }
                    } else {
                        buttonVb.setVisibility(2);
                    }
                }

                bindImageViews(adVb, adInfo, context);
                bindTipViews(adVb);
                bindAdInfoViews(adVb, adInfo);
                bindRatingViews(adVb, adInfo, context);

                cardController.bindAdInfo(context);
                ViewBase endpageVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 31));
                if (endpageVb instanceof EndCardView) {
                    endPageView = (EndCardView) endpageVb;
                    endPageView.bindAd(adInfo);
                }
                cardController.bindInteractiveView();
                // 控制面板
                ViewBase controlVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 194));
                if (controlVb instanceof ControlView) {
                    controlView = (ControlView) controlVb;
                    clickParams = controlView.getClickParams();
                    controlView.setEventListener(this);
                    // 背板点击
                    ViewBase bgVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 62));
                    controlView.bindAd(ad, bgVb);
                }
            }
            // Registering with the event manager is what routes layout actions into process(). The
            // view is added and playback started only when a VafContext exists.
            if (adContainer != null) {
                VafContext vafContext = adContainer.getVafContext();
                if (vafContext != null) {
                    vafContext.getEventManager().register(0, this);
                    addView(adView);
                    bindEndCardContent(adInfo);
                }
            }
        }
    }

    private void bindImageViews(ViewBase adVb, AdInfo adInfo, Context context) {
        // When no cached icon exists, the app name is put before the title so the header still
        // names the source. Chinese names are cut to 4 characters and others to 8. Example: a
        // 14-letter Latin name keeps its first 8 letters before the title.
        ViewBase headerView = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 201));
        if (headerView != null) {
            ViewBase nameView = headerView.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 25));
            if (nameView instanceof NativeText) {
                titleView = (NativeText) nameView;
            }
            ViewBase logoView = headerView.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 9));
            if (logoView instanceof NativeImage) {
                iconView = (NativeImage) logoView;
            }
        }

        String appName = adInfo.getSourceName();
        String compTitle = adInfo.getTitle();
        if (compTitle == null) {
            compTitle = "";
        }

        Bitmap logoBitmap = CacheManager.getInstance().getBitmap(adInfo.getIconUrl());
        if (logoBitmap == null && !TextUtils.isEmpty(appName)) {
            String shortName = appName;
            if (StringUtils.isChinese(shortName)) {
                if (shortName.length() > 4) {
                    shortName = shortName.substring(0, 4);
                }
            } else if (shortName.length() > 8) {
                shortName = shortName.substring(0, 8);
            }
            compTitle = shortName + compTitle;
        }
        setTitleAndIcon(compTitle, logoBitmap);

        ViewBase bannerVb = headerView != null ? headerView.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 175)) : null;
        // A default banner image is loaded only when the layout gave none.
        if (bannerVb instanceof NativeImage) {
            bannerView = (NativeImage) bannerVb;
            if (com.vivo.advv.TextUtils.isEmpty(bannerView.getSrc())) {
                bannerView.setImageDrawable(ImageUtils.loadDrawable(context, O0o0o0O_2.O0o0o0O(new byte[]{}, 7)), true);
            }
        }

        cardController.updateIconAndText(compTitle, logoBitmap);
    }

    public void setTitleAndIcon(String title, Bitmap appLogo) {

        if (appLogo != null) {
            if (iconView != null) {
                iconView.setBitmap(appLogo);
            }
        } else {
            if (iconView != null) {
                iconView.setVisibility(2);
            }
        }

        if (titleView != null) {
            if (!android.text.TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    private void bindTipViews(ViewBase adVb) {
        // The tip, divider and countdown all start hidden. The player callbacks reveal them
        // through updateCountdown, showCountdownViews and showTipOnly. The tip gets default text
        // if the layout has none.
        ViewBase tipVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 27));
        if (tipVb instanceof NativeText) {
            NativeText nv = (NativeText) tipVb;
            nv.setVisibility(2);
            tipView = nv;
            if (com.vivo.advv.TextUtils.isEmpty(tipView.getText())) {
                tipView.setText(o0OOoO_2.O0o0o0O(new byte[]{}, 74));
            }
        }
        ViewBase dividerVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 120));
        if (dividerVb instanceof NativeLine) {
            dividerVb.setVisibility(2);
            dividerView = (NativeLine) dividerVb;
        }
        ViewBase countdownVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 209));
        if (countdownVb instanceof NativeText) {
            countdownVb.setVisibility(2);
            countdownView = (NativeText) countdownVb;
        }
    }

    private void bindRatingViews(ViewBase adVb, AdInfo adInfo, Context context) {
        // Without app info every rating view is hidden. Otherwise the score is clamped to 4.0–5.0
        // (3.2 becomes 4.0, 5.8 becomes 5.0), and texts are filled only where the layout left them
        // empty.
        AdAppInfo info = adInfo.getAppInfo();
        ViewBase starsVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 111));
        ViewBase scoreVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 17));
        ViewBase labelVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 148));
        ViewBase commentVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 221));
        ViewBase infoIconVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 26));
        if (info != null) {
            float score = 5;
            if (info != null) {
                score = info.getScore();
                if (score < 4) {
                    score = 4.0f;
                }
                if (score > 5) {
                    score = 5.0f;
                }
            } else {
                score = 4.0f;
            }
            if (starsVb instanceof RatingView) {
                RatingView ratingBar = (RatingView) starsVb;
                ratingBar.setRating(score);
            }
            if (scoreVb instanceof NativeText) {
                NativeText nv = (NativeText) scoreVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(String.valueOf(score));
                }
            }
            if (commentVb instanceof NativeText) {
                NativeText nv = (NativeText) commentVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    String comments = info.getCommentCount();
                    if (!com.vivo.advv.TextUtils.isEmpty(comments)) {
                        nv.setText(comments + o0OOoO_2.O0o0o0O(new byte[]{}, 10));
                    }
                }
            }
            if (infoIconVb instanceof NativeImage) {
                NativeImage iconView = (NativeImage) infoIconVb;
                if (com.vivo.advv.TextUtils.isEmpty(iconView.getSrc())) {
                    iconView.setImageDrawable(ImageUtils.loadDrawable(context,
                            o0OOoO_2.O0o0o0O(new byte[]{}, 103)), true);
                }
            }
        } else {
            if (starsVb != null) {
                starsVb.setVisibility(2);
            }
            if (scoreVb != null) {
                scoreVb.setVisibility(2);
            }
            if (labelVb != null) {
                labelVb.setVisibility(2);
            }
            if (commentVb != null) {
                commentVb.setVisibility(2);
            }
            if (infoIconVb != null) {
                infoIconVb.setVisibility(2);
            }
        }
    }

    private void bindEndCardContent(AdInfo adInfo) {
        // Stores the video URL in deepLink, which the load report uses. With a URL and a player it
        // attaches playerCallback and starts playback; without one nothing plays and show mode
        // falls back to 0.
        AdDetail detailInfo = adInfo.getVideo();
        deepLink = "";
        if (detailInfo != null) {
            deepLink = detailInfo.getVideoUrl();
            VafVideoView vc = videoView;
            if (!TextUtils.isEmpty(deepLink) && vc != null) {
                vc.setVideoId(detailInfo.getVideoId());
                vc.setCoverUrl(detailInfo.getCoverUrl());
                vc.setMaterialId(adInfo.getMaterialId());
                vc.setAdLogo(adInfo.getAdLogo());
                vc.setMute(muted);
                vc.setPlayerCallback(playerCallback);
                vc.prepare();
                vc.start();
            }
        }

        if (adInfo.getMaterialType() != 9 || TextUtils.isEmpty(deepLink)) {
            mediaType = 0;
        }
    }

    private void bindAdInfoViews(ViewBase adVb, AdInfo adInfo) {
        // Without app info the six info views are hidden; otherwise empty texts are filled. The
        // size is divided by 1024 with integer division, so 5242880 becomes 5120.
        ViewBase appNameVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 252));
        ViewBase versionVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 14));
        ViewBase sizeVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 182));
        ViewBase tipLabelVb = adVb.findViewBaseByName(o0OOoO_2.O0o0o0O(new byte[]{}, 139));
        ViewBase descLabelVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 100));
        ViewBase developerVb = adVb.findViewBaseByName(O0o0o0O_2.O0o0o0O(new byte[]{}, 154));
        if (!AdContentUtils.hasAppInfo(adInfo)) {
            if (appNameVb != null) {
                appNameVb.setVisibility(2);
            }
            if (versionVb != null) {
                versionVb.setVisibility(2);
            }
            if (sizeVb != null) {
                sizeVb.setVisibility(2);
            }
            if (tipLabelVb != null) {
                tipLabelVb.setVisibility(2);
            }
            if (descLabelVb != null) {
                descLabelVb.setVisibility(2);
            }
            if (developerVb != null) {
                developerVb.setVisibility(2);
            }
        } else {
            AdAppInfo appInfo = adInfo.getAppInfo();
            if (appNameVb instanceof NativeText) {
                NativeText nv = (NativeText) appNameVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(appInfo.getAppName());
                }
            }
            if (versionVb instanceof NativeText) {
                NativeText nv = (NativeText) versionVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(o0OOoO_2.O0o0o0O(new byte[]{}, 65) + appInfo.getVersionName());
                }
            }
            if (sizeVb instanceof NativeText) {
                NativeText nv = (NativeText) sizeVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(appInfo.getSize() / 1024L + o0OOoO_2.O0o0o0O(new byte[]{}, 14));
                }
            }
            if (tipLabelVb instanceof NativeText) {
                NativeText nv = (NativeText) tipLabelVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(O0o0o0O_2.O0o0o0O(new byte[]{}, 106));
                }
            }
            if (descLabelVb instanceof NativeText) {
                NativeText nv = (NativeText) descLabelVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(O0o0o0O_2.O0o0o0O(new byte[]{}, 220));
                }
            }
            if (developerVb instanceof NativeText) {
                NativeText nv = (NativeText) developerVb;
                if (com.vivo.advv.TextUtils.isEmpty(nv.getText())) {
                    nv.setText(appInfo.getDeveloper());
                }
            }
        }
    }

    public void showOverlayText(String text) {
        OverlayDialog dialog = overlayDialog;
        if (dialog != null) {
            dialog.show(text);
        }
    }

    public void dismissOverlay() {
        if (overlayDialog != null) {
            overlayDialog.dismiss();
        }
    }

    public void onReplayRequested() {
        resumeOrReplay();
    }

    public void onDialogDismissed() {
        // Clears the dialog flag before onResume, which would return early while it is set.
        dialogShowing = false;
        onResume();
    }

    public void onDialogShown() {
        // Sets the flag before onPause so a resume arriving while the dialog is up does nothing.
        dialogShowing = true;
        onPause();
    }

    public void onEndCardClose() {
        closeAd();
    }

    public void onCloseClicked() {
        // With direct download and the card not in finished mode, closing returns to the video:
        // controls and playback resume, the close button shows and the card's bottom view hides.
        // Otherwise the ad closes as forced and a skip is reported. Exceptions are logged rather
        // than thrown.
        try {
            if (!destroyed && directDownload) {
                if (controlView != null) {
                    controlView.showControls();
                }

                if (videoView != null) {
                    videoView.resume();
                }

                showCloseButton();
                cardController.hideBottomView();
            } else {
                if (controlView != null) {
                    controlView.hideControls();
                }

                onAdClosed(true);
                AdReportUtil.reportSkip(ad, requestId);
            }
        } catch (Exception e) {
            String err = O0o0o0O_2.O0o0o0O(new byte[]{}, 120);
            err += e.getMessage();
            LogUtil.error(O0o0o0O_2.O0o0o0O(new byte[]{}, 252), err);
        }
    }

    public void showCloseButton() {
        if (closeView != null) {
            closeView.setVisibility(1);
        }
    }

    public void hideCloseButton() {
        if (closeView != null) {
            closeView.setVisibility(2);
        }
    }

    public void onVideoFinished() {
        // Completion grants the reward if not yet granted and reports completion with the player's
        // position and duration, or the last progress values when the player was released.
        // VIDEO_END is sent once, then playback is handed to handleAdAction.
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
            }
            showTipOnly();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCompletion();
        }
        VafVideoView vc = videoView;
        int pos = vc == null ? (int) currentPosition : vc.getCurrentPosition();
        int dur = vc == null ? (int) totalDuration : vc.getDuration();
        AdReportUtil.reportVideoComplete(ad, pos, dur, 1, requestId, adToken);

        if (!videoEnded) {
            videoEnded = true;
            AdStatUtils.reportEvent(ad, AdClickSource.EventType.VIDEO_END, requestId);
        }
        stopTimer();
        handleAdAction(ad);
    }

    @Override
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        rewardListener = listener;
    }

    public void stopTimer() {
        // Re-enables the mute toggle, dismisses the overlay, stops the player and shuts down the
        // exposure timer. Shutdown stops further periodic runs.
        toggleEnabled = true;
        dismissOverlay();
        if (videoView != null) {
            videoView.stop();
        }
        try {
            if (scheduler != null) {
                scheduler.shutdown();
            }
        } catch (Exception ignored) {
        }
    }

    public void releaseVideoView() {
        // Clearing the field makes later reads fall back to currentPosition and totalDuration.
        if (videoView != null) {
            videoView.stop();
            videoView.setVisibility(2);
            videoView = null;
        }
    }

    /**
     * 播放开始后，按上报时机触发曝光
     */
    private void startTimerTask() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        final ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1);
        scheduler = timer;
        scheduler.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                VafVideoView vc = videoView;
                int vposition = vc == null ? (int) currentPosition : vc.getCurrentPosition();
                if (vposition > 0) {
                    if (mediaType == 0) {
                        scheduleEndCardPlay();
                    }

                    if (mediaType == 1) {
                        onRewardAdShow();
                    }
                    timer.shutdown();
                }
            }
        }, 0L, 100L, TimeUnit.MILLISECONDS);
    }

    private void onRewardAdShow() {
        // Notifies the listener, stamps the show time on the ad and on this view's tag, and
        // reports the show with this view's on-screen bounds.
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
        showTimeMillis = System.currentTimeMillis();
        setTag(538120228, Long.valueOf(showTimeMillis));
        ad.setShowTime(showTimeMillis);
        ad.setExposeTime(showTimeMillis);
        AdReportUtil.reportAdShow(ad, requestId, adToken, String.valueOf(AdSdkConstants.VERSION), 1, clickParams, mediaType);

        int[] pos = ViewLocationUtils.getBounds(this);
        AdStatUtils.reportViewEvent(ad, AdClickSource.EventType.SHOW, pos[0], pos[1], pos[2], pos[3], requestId);

        NativeBridge.notifyShown();
    }

    public void onAdClosed(boolean forceClose) {
        // A normal close (false) reports with code 7. A forced close reports reason 16 with a
        // source value that depends on whether the video ended without error. The timed exposure
        // is cancelled, playback stops and the host Activity is finished.
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
        int cprogress;
        VafVideoView vc = videoView;
        if (vc == null) {
            cprogress = 0;
        } else {
            cprogress = vc.getCurrentPosition();
        }
        if (!forceClose) {
            AdReportUtil.reportVideoClose(ad, requestId, adToken, 1, cprogress, 7);
        } else {
            String defaultValue = o0OOoO_2.O0o0o0O(new byte[]{}, 178);
            String fromValue = videoEnded && !interrupted ? O0o0o0O_2.O0o0o0O(new byte[]{}, 19) : defaultValue;
            AdReportUtil.reportVideoCloseWithReason(ad, requestId, adToken, -1, cprogress, 16, fromValue, -1, null);
        }
        TimerManager.getInstance().cancel(showTimeMillis);
        stopTimer();
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    private void clearReadyFlag() {
        readyForPlay = false;
    }

    private void markReady() {
        readyForPlay = true;
    }

    private boolean grantRewardOnce() {
        // Returns true only when this call notified a listener; it returns false when already
        // rewarded or when no listener is set, though the latch and tip views change either way.
        boolean granted = false;
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
                granted = true;
            }
            showTipOnly();
        }
        return granted;
    }

    private void resumeOrReplay() {
        // Landscape: once rewarded the ad closes, otherwise playback pauses behind the end-card
        // dialog. Portrait: before the skip point and without an error, and also after the reward,
        // playback ends through handleAdAction; in between, the end-card dialog is shown.
        if (landscapeMode) {
            if (rewardVerified) {
                closeAd();
            } else {
                VafVideoView vc = videoView;
                if (vc != null) {
                    vc.pause();
                }
                showEndCardDialog();
            }
            return;
        }
        if (rewardVerified) {
            stopTimer();
            handleAdAction(ad);
        } else if (skipAvailable || interrupted) {
            VafVideoView vc = videoView;
            if (vc != null) {
                vc.pause();
            }
            showEndCardDialog();
        } else {
            stopTimer();
            handleAdAction(ad);
        }
    }

    private void scheduleEndCardPlay() {
        // Reports the exposure start at once. A non-zero expose delay is shortened by 100 ms, or
        // dropped to 0 if that leaves nothing. Example: 2000 becomes 1900, and 80 becomes 0. The
        // delayed report is keyed by showTimeMillis so destroy and onAdClosed can cancel it.
        final VideoInfo videoInfo = ad.getVideoInfo();

        AdReportUtil.reportExposeStart(ad, requestId, adToken, String.valueOf(AdSdkConstants.VERSION), 1, clickParams);

        if (videoInfo != null && videoInfo.getExposeDelay() != 0) {
            long delay = videoInfo.getExposeDelay();
            // 延迟提前100毫秒，不足则立即上报
            if (delay != 0 && delay - 100 > 0) {
                delay = delay - 100;
            } else {
                delay = 0;
            }
            showTimeMillis = System.currentTimeMillis();
            setTag(538120228, Long.valueOf(showTimeMillis));
            ad.setShowTime(showTimeMillis);
            ad.setExposeTime(showTimeMillis);
            if (templateView instanceof VideoTemplate) {
                ((VideoTemplate) templateView).setShowTime(showTimeMillis);
            }

            TimerManager.getInstance().schedule(showTimeMillis, new SafeRunnable() {
                @Override
                public void safelyRun() {

                    AdReportUtil.reportExpose(ad, requestId, adToken, String.valueOf(AdSdkConstants.VERSION), 1, clickParams, -1);

                    int[] pos = ViewLocationUtils.getBounds(RewardVideoView.this);
                    AdStatUtils.reportViewEvent(ad, AdClickSource.EventType.SHOW, pos[0], pos[1], pos[2], pos[3], requestId);
                }
            }, delay, ad);
        } else {
            AdReportUtil.reportExpose(ad, requestId, adToken, String.valueOf(AdSdkConstants.VERSION), 1, clickParams, -1);

            int[] pos = ViewLocationUtils.getBounds(RewardVideoView.this);
            AdStatUtils.reportViewEvent(ad, AdClickSource.EventType.SHOW, pos[0], pos[1], pos[2], pos[3], requestId);
        }
    }

    private void updateRemainingSeconds() {
        // Example: a 15500 ms video gives 15 s, and with rewardDurationSecs 30 the countdown
        // starts at 15. Without a player the old value stays.
        VafVideoView vc = videoView;
        if (vc != null) {
            int dur = vc.getDuration() / 1000;
            if (rewardDurationSecs < dur) {
                dur = rewardDurationSecs;
            }
            remainingSeconds = dur;
        }
    }

    private void applyPlayState(boolean finished, int reason) {
        // finished = true comes from handleAdAction after the player was released, so only false
        // pauses it. With a delay, the skip view shows at once only if the card loaded and did not
        // fail, and appears anyway after delaySeconds (5 gives 5000 ms). Without a delay it shows
        // immediately.
        try {
            destroyed = finished;
            if (!finished) {
                VafVideoView vc = videoView;
                if (vc != null) {
                    vc.pause();
                }
            }
            if (controlView != null) {
                controlView.onEndCardShown();
            }
            AdViewController controller = cardController;
            if (controller != null) {
                if (delaySeconds > 0) {
                    if (!skipShown && autoPlay) {
                        controller.showSkipView();
                    } else {
                        controller.hideCloseView();
                    }
                    hideCloseButton();
                    cardController.show();
                    cardController.setShowReason(reason);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cardController.showSkipView();
                        }
                    }, delaySeconds * 1000L);
                } else {
                    hideCloseButton();
                    cardController.show();
                    cardController.setShowReason(reason);
                    cardController.showSkipView();
                }
            }
        } catch (Exception e) {
            String err = o0OOoO_2.O0o0o0O(new byte[]{}, 106);
            err += e.getMessage();
            LogUtil.error(o0OOoO_2.O0o0o0O(new byte[]{}, 74), err);
        }
    }

    private void handleAdAction(AdInfo adData) {
        // Marks playback handed off and releases the player. Without a landing URL: direct
        // download shows the card in finished mode, app ads open the landing page and force-close,
        // others show the end page and report. With a landing URL the ad page opens and the ad
        // closes normally.
        if (controlView != null) {
            controlView.hideControls();
        }
        finished = true;
        if (TextUtils.isEmpty(adData.getLandingUrl())) {
            releaseVideoView();
            if (directDownload) {
                applyPlayState(true, 2);
            } else if (adData.isAppAd()) {
                launchLandingPage(true, 2);
                onAdClosed(true);
            } else {
                if (closeView != null) {
                    closeView.setVisibility(2);
                }
                cardController.showEndPage();
                AdReportUtil.reportEvent(adData, O0o0o0O_2.O0o0o0O(new byte[]{}, 208), requestId, "");
            }
        } else {
            releaseVideoView();
            AdLaunchUtils.openAdPage(getContext(), adData, false, false, backUrlInfo, requestId, -1, 1, sourceType, false, "", -1, false);
            closeAd();
        }
    }

    public void updateCountdown(long now, long remaining) {
        // Shows now minus remaining, so callers pass total seconds and elapsed seconds. Example:
        // 30 and 12 display 18. Negative inputs are ignored, and the countdown view is made
        // visible on each update.
        if (now < 0 || remaining < 0) {
            return;
        }
        if (countdownView != null) {
            // 恢复 可见性
            if (countdownView.getVisibility() != 1) {
                countdownView.setVisibility(1);
            }
            countdownView.setText(o0OOoO_2.O0o0o0O(new byte[]{}, 104) + (now - remaining) + o0OOoO_2.O0o0o0O(new byte[]{}, 201));
        }
    }

    private void launchLandingPage(boolean finished, int actionType) {
        // playEnded is true only when not finished and playback ended or errored. The source value
        // changes when the video ended without error. The position comes from the player, or the
        // last progress value if it was released.
        String fromValue = o0OOoO_2.O0o0o0O(new byte[]{}, 31);
        boolean playEnded = !finished && (interrupted || videoEnded);
        if (videoEnded && !interrupted) {
            fromValue = O0o0o0O_2.O0o0o0O(new byte[]{}, 122);
        }
        VafVideoView vc = videoView;
        int position = vc == null ? (int) currentPosition : vc.getCurrentPosition();
        AdLaunchUtils.openLandingPage(context, ad, false, false, backUrlInfo, requestId, -1, 1, sourceType, playEnded, fromValue, position, finished, actionType);
    }

    private void closeAd() {
        onAdClosed(false);
    }

    private void showExitDialog(int exitType) {
        // A new dialog is made on each call. Its listener pauses playback on show and resumes on
        // dismiss.
        if (ad == null) {
            return;
        }

        exitDialog = new ExitDialog(getContext(), ad, requestId);

        if (exitDialogListener != null) {
            exitDialog.setListener(exitDialogListener);
        }

        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.showWithType(exitType);
        }
    }

    private void launchAdClick(AdClickInfo adClickInfo, boolean fromDialog, int actionType, AdClickHelper.Callback callback) {
        // Orientation 2 marks the click horizontal. The helper's result is not stored here, so
        // reportAdEvent uses adTypeCode as last set by handleVafClick.
        Context ctx = getContext();
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            boolean isHorizontal = adClickInfo.orientation == 2 ? true : false;

            adClickInfo.setSourceAppend(requestId).setAdToken(adToken).setBackUrlInfo(backUrlInfo).setScene(1).setSourceType(sourceType).setHorizontal(isHorizontal);

            AdClickHelper.handleClickWithCallback(ctx, ad, adClickInfo, callback);

            reportAdEvent(adClickInfo, fromDialog, "", actionType);
        }
    }

    private void openClickAd(AdClickInfo adClickInfo) {

        Context ctx = getContext();
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            boolean isHorizontal = adClickInfo.orientation == 2 ? true : false;

            adClickInfo.setSourceAppend(requestId).setAdToken(adToken).setBackUrlInfo(backUrlInfo).setScene(1).setSourceType(sourceType)
                    .setRawX(lastTouchX).setRawY(lastTouchY).setSensorY(0d).setSensorX(0d).setHorizontal(isHorizontal);

            AdClickHelper.handleClick(ctx, ad, adClickInfo);
            reportAdEvent(adClickInfo, false, O0o0o0O_2.O0o0o0O(new byte[]{}, 221), -2);
        }
    }
}
