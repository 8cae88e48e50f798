/*
 * Loads native ads for overlay requests and binds each loaded response to the host's views. loadAD
 * may delay only the first request, until three seconds after SDK initialisation. loadNativeAD
 * then starts an SDK load whose NativeLoadListener stores the resulting AdLoader in mNativeBeans.
 * At show time, registerView wraps the host container in the SDK ad container and registers the
 * response against it. The last registered video view is kept in tVideoView and is paused, resumed
 * or released by onPause, onResume, onDestroy and closeMsg. Resumes come from the lifecycle
 * callback for the activity captured at registration. The maps are keyed by request id:
 * clearTimeOutAd clears all three for one id, and CloseCallback clears the view and loader maps.
 */
package ad.nativeexpress.handler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.loader.AdLoader;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import app.bootstrap2.SdkBridge;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.ads.common.base.ui.ScreenOrientationHelper;
import ad.view.helper.VivoAdInitializer;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NativeAdController {

    private static final String TAG = null;
    /**
     * Activity captured by the last registerView. Only its resume restarts the video, and it stays
     * null until the first registration.
     */
    private Activity currentActivity;
    /**
     * Loaded AdLoader per request id, put by NativeLoadListener only after a load that was
     * accepted.
     */
    SparseArray<AdLoader> mNativeBeans = new SparseArray<>();
    /**
     * Views keyed by request id. clearTimeOutAd detaches the entry from its parent before removing
     * it.
     */
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * Requests keyed by id, stored by registerView only when a video view is registered.
     */
    private SparseArray<AdRequest> msgParams = new SparseArray<>();
    /**
     * Set by the layout listener in registerView from the class name of the ad container's first
     * child. When true, onResume starts the video without pausing it first.
     */
    public boolean isQQVideo;

    /**
     * Each controller instance registers one more lifecycle callback on the shared application. Of
     * its callbacks, only onActivityResumed does anything.
     */
    public NativeAdController() {
        SdkBridge.getSharedInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Ignores resumes of any other activity, and every resume before the first
                // registerView, because currentActivity is still null then.
                if (currentActivity == null || currentActivity != activity) return;
                onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }


    /**
     * True until the first loadAD call, so only that call can be delayed.
     */
    private boolean isFirstTime = true;

    public void loadAD(final AdRequest request) {
        Logger.info( ((StringDecoder) null).decrypt2(new byte[]{},219) , ((StringDecoder) null).decrypt2(new byte[]{},80) + request.getId() + ((XorStringDecoder) null).decodeXor(new byte[]{},69) + request.getAdType());
        if (isFirstTime) {
            Logger.debug( ((StringDecoder) null).decrypt2(new byte[]{},208) , ((StringDecoder) null).decrypt2(new byte[]{},121));
            // Cleared before the delay check, so a request arriving during the wait is not delayed
            // again and loads at once.
            isFirstTime = false;
            // Milliseconds since the initialiser's recorded time. A value of zero or below, or
            // 3000 or more, skips the delay.
            long time = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            // 初始化后不足3秒时延迟到满3秒再加载
            if (time < 3000 && time > 0){
                // Example: if initialisation was 1200 ms ago, this posts the load to run 3000 -
                // 1200 = 1800 ms later and the method returns without loading now.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug( ((XorStringDecoder) null).decodeXor(new byte[]{},100) , ((StringDecoder) null).decrypt2(new byte[]{},198) );
                        loadNativeAD(request);
                    }
                },3000 - time);
                return;
            }
        }
        loadNativeAD(request);
    }

    /**
     * Returns without loading when one request parameter equals a fixed value. Otherwise it builds
     * params from the position id alone and starts a load on the current top activity. Results go
     * to a new NativeLoadListener bound to this controller and request.
     */
    public void loadNativeAD(final AdRequest request) {
        if (TextUtils.equals(request.getParam( ((XorStringDecoder) null).decodeXor(new byte[]{},56)), ( ((XorStringDecoder) null).decodeXor(new byte[]{},70)))) {
            return;
        }
        Logger.info( ((XorStringDecoder) null).decodeXor(new byte[]{},252) , ((StringDecoder) null).decrypt2(new byte[]{},115) + request.getId() + ((StringDecoder) null).decrypt2(new byte[]{},1) + request.getAdType());
        NativeAdParams.Builder builder = new NativeAdParams.Builder(request.getPosId());
        NativeAdParams params = builder.build();
        // Uses the top activity at call time, not currentActivity, which is only set later in
        // registerView.
        VivoNativeAd nativeAd = new VivoNativeAd(SdkBridge.getSharedInstance().getTopActivity(), params, new NativeLoadListener(this,request));
        nativeAd.loadAd();
    }

    /**
     * 暂停播放 比如切后台
     */
    public void onPause() {
        // Nothing happens until registerView has stored a video view.
        if (tVideoView != null) {
            Logger.info(((XorStringDecoder) null).decodeXor(new byte[]{},171), ((XorStringDecoder) null).decodeXor(new byte[]{},18));
            tVideoView.pause();
        }
    }

    /**
     * 重新开启数据
     */
    public void onResume() {
        if (tVideoView != null) {
            Logger.info(((StringDecoder) null).decrypt2(new byte[]{},182), ((XorStringDecoder) null).decodeXor(new byte[]{},86) + isQQVideo);
            try {
                // Unless isQQVideo is set, the video is paused immediately before start. Failures
                // from either call are caught and printed.
                if (!isQQVideo)
                    tVideoView.pause();
                tVideoView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Releases the video but keeps the tVideoView reference, unlike closeMsg, which also
        // clears it.
        if (tVideoView != null) {
            tVideoView.release();
            isQQVideo = false;
        }
    }


    private NativeVideoView tVideoView;

    /**
     * Pauses, releases and forgets the held video, so later pause and resume calls do nothing. The
     * request argument is not read, and isQQVideo is reset even when no video is held.
     */
    public void closeMsg(AdRequest request) {
        if (tVideoView != null) {
            tVideoView.pause();
            tVideoView.release();
            tVideoView = null;
            Logger.info( ((XorStringDecoder) null).decodeXor(new byte[]{},164) , ((StringDecoder) null).decrypt2(new byte[]{},204));
        }
        isQQVideo = false;

    }

    /**
     * Forgets every per-id entry for this request. The stored view is detached from its parent
     * before its map entry is removed.
     */
    public void clearTimeOutAd(AdRequest request) {
        int requestId = request.getId();
        mNativeBeans.remove(requestId);
        msgParams.remove(requestId);
        ScreenOrientationHelper.detachView(mNativeViews.get(requestId));
        mNativeViews.remove(request.getId());
    }

    private int plaqueWidth = -1;

    /**
     * Wraps the host container in an SDK ad container, then registers the response against that
     * container. If the container has a parent, the ad container takes its place in that parent
     * and the container is nested inside it. Otherwise the container's children move into the ad
     * container, which is added back into the container. If the loader holds no response, an error
     * is reported and nothing changes.
     */
    final void registerView(ViewGroup container, List<View> clickableViews, AdRequest request, ViewGroup.LayoutParams containerParams, AdLoader adLoader) {
        NativeResponse data = (NativeResponse) adLoader.getResponse();
        if (data == null) {
            request.reportError( ((XorStringDecoder) null).decodeXor(new byte[]{},178) ,  ((StringDecoder) null).decrypt2(new byte[]{},11) , "" , "");
            return;
        }
        // Captured here so the lifecycle callback resumes video only for the activity that shows
        // this ad.
        currentActivity = AdOverlayManager.getManager().getCurrentActivity();
        // Built on the application context, not on an activity.
        VivoNativeAdContainer mAdContainer = new VivoNativeAdContainer(SdkBridge.getSharedInstance().getApplication());

        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            // Caller-supplied params win. Otherwise the container's own params are reused, so the
            // ad container occupies the same slot with the same sizing.
            if (containerParams == null) {
                containerParams = container.getLayoutParams();
            }
            // 将ad容器添加到container的parent中，然后将传进来的View添加到ad容器中
            parent.removeView(container);
            parent.addView(mAdContainer, containerParams);
            mAdContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // container没有父布局时，把它的子View移到ad容器中
            List<View> childList = new ArrayList<>();
            List<ViewGroup.LayoutParams> childParamList = new ArrayList<>();
            // Children and their params are collected before any move, because removing a child
            // while walking the indices would shift the later ones.
            for (int i = 0; i < container.getChildCount(); i++) {
                childList.add(container.getChildAt(i));
                childParamList.add(container.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < childList.size(); i++) {
                try {
                    View child = childList.get(i);
                    // A child that fails to move is logged and skipped, and the remaining children
                    // still move.
                    container.removeView(child);
                    mAdContainer.addView(child, childParamList.get(i));
                } catch (Exception e) {
                    Logger.error( ((StringDecoder) null).decrypt2(new byte[]{},182),  ((XorStringDecoder) null).decodeXor(new byte[]{},86)  + e.getMessage());
                }
            }
            // 将添加了View的ad容器添加到container
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad container fills the width, wraps its height and is centred inside the
            // container.
            containerLayoutParams.gravity = Gravity.CENTER;
            container.addView(mAdContainer, containerLayoutParams);
        }
        // Video material is registered with the loader's video view when one exists. Otherwise,
        // and for every other material type, only the ad container is registered.
        if (adLoader.getMaterialType()== ((XorStringDecoder) null).decodeXor(new byte[]{},13) ) {
            NativeVideoView videoView = (NativeVideoView) adLoader.getVideoView();
            if (videoView != null) {
                // Stored so pause, resume and release reach this video; a later video registration
                // replaces it.
                this.tVideoView = videoView;
                ViewTreeObserver vto1 = videoView.getViewTreeObserver();
                // Runs once after the next layout pass and then unregisters itself, so the check
                // sees the laid-out hierarchy.
                vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = videoView.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                        View photoView = mAdContainer.findViewById(R.id.laq);
                        // isQQVideo changes only when the ad container has a child and a view with
                        // the laq id exists. Otherwise it keeps its previous value. The first
                        // child is assumed to be a ViewGroup.
                        if (mAdContainer.getChildCount() > 0 && photoView != null) {
                            ViewGroup firstChild = (ViewGroup) mAdContainer.getChildAt(0);
                            String className = firstChild.getClass().getName();
                            if (className.contains( ((XorStringDecoder) null).decodeXor(new byte[]{},194)) ) {
                                isQQVideo = true;
                            } else {
                                isQQVideo = false;
                            }
                        }
                    }
                });
                // Request recorded only on the path that registers a video view.
                msgParams.put(request.getId(), request);
                data.registerView(mAdContainer, mAdContainer, videoView);
            } else {
                data.registerView(mAdContainer, mAdContainer);
            }
        } else {
            data.registerView(mAdContainer, mAdContainer);
        }
    }





}
