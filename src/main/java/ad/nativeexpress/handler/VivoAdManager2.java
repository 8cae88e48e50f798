/*
 * Routes ad requests to one of seven per-format agents by comparing each request's ad type with
 * decoded constant strings, so loading, showing, closing and timeout clearing all share one entry
 * point. init must run first: it creates the agents, hooks activity lifecycle events to pause,
 * resume and destroy them, and sets the callback that runs once the vivo SDK reports success.
 * Until then loadAD and openSplash hold requests back (one splash request plus a map keyed by
 * codeId), and the success callback replays them in that order.
 */
package ad.nativeexpress.handler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.asset.loader.Logger;
import app.bootstrap2.SdkBridge;
import ad.overlay.core.AdConfig2;
import ad.overlay.core.AdContainer;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import ad.view.helper.VivoAdInitializer;

/**
 * vivo 管理类
 */
public class VivoAdManager2 {

    /**
     * Prefix added to every log message from this class.
     */
    public static String TAG = XorStringDecoder.decodeXor(new byte[]{}, 122);
    /**
     * Shared instance, created on the first getInstance call and kept for the process lifetime.
     */
    private static VivoAdManager2 mInstance;
    private final int RESUME = 1;
    // SDK 初始化完成前缓存的开屏广告请求参数
    private AdRequest splashParam;
    private boolean isFirstSplash = true;
    /**
     * The agent fields stay null until init runs, so every method that uses them needs init to
     * have been called first.
     */
    private SessionSettings mVivoAgent;
    private NativeAdController mVivoNativeAgent;
    private NativeAdHelper mVivoNativeMAgent;
    private VivoIconAgent mVivoIconAgent;
    private SplashAdManager mVivoSplashAgent;
    private InterstitialAdManager mVivoPlaqueAgent;
    private RewardVideoController mVivoVideoAgent;

    // SDK 初始化完成前缓存的广告请求，按 codeId 存放，初始化成功后统一加载
    private Map<String, AdRequest> adParamMap = new HashMap<>();

    /**
     * Public, so instances besides the shared one can exist; each needs its own init call.
     */
    public VivoAdManager2() {

    }

    /**
     * Lazily creates the instance on first use; later calls return the same object.
     */
    public static VivoAdManager2 getInstance() {
        if (mInstance == null) {
            mInstance = new VivoAdManager2();
        }
        return mInstance;
    }

    /**
     * 清除超时未成功加载的广告
     *
     * @param adParam 广告请求参数
     */
    public void clearTimeOutAd(AdRequest adParam) {
        // Forwards the timed-out request to all seven agents so whichever one holds it drops it;
        // the interstitial and video agents expose this as removeAd.
        mVivoAgent.clearTimeOutAd(adParam);
        mVivoSplashAgent.clearTimeOutAd(adParam);
        mVivoNativeAgent.clearTimeOutAd(adParam);
        mVivoNativeMAgent.clearTimeOutAd(adParam);
        mVivoIconAgent.clearTimeOutAd(adParam);
        mVivoPlaqueAgent.removeAd(adParam);
        mVivoVideoAgent.removeAd(adParam);
    }

    /**
     * 关闭广告
     *
     * @param param 广告请求参数
     */
    public void closeAD(AdRequest param) {
        // A null ad type would throw at the first equals call below, so callers must set it.
        String adType = param.getAdType();
        Log.i(XorStringDecoder.decodeXor(new byte[]{}, 28),
                TAG + XorStringDecoder.decodeXor(new byte[]{}, 124)
                        + adType + StringDecoder.decrypt2(new byte[]{}, 91)
                        + param.getAdName());
        if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 66))) {
            // Banner广告
            mVivoAgent.closeBanner(param);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 45))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 90))) {
            // 插屏广告
            mVivoPlaqueAgent.releaseAd(param);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 99))) {
            // Reward video requests are closed through the video agent; types with no matching
            // branch are ignored.
            mVivoVideoAgent.closeAd(param);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 118))) {
            // 图标广告
            mVivoIconAgent.closeIconAd(param);
        }
    }

    /**
     * 初始化
     */
    public boolean init() {

        // Each call replaces all agents and registers a further lifecycle callback, so repeated
        // calls drop earlier agent state.
        mVivoAgent = new SessionSettings();
        mVivoNativeAgent = new NativeAdController();
        mVivoNativeMAgent = new NativeAdHelper();
        mVivoIconAgent = new VivoIconAgent();
        mVivoSplashAgent = new SplashAdManager();
        mVivoPlaqueAgent = new InterstitialAdManager();
        mVivoVideoAgent = new RewardVideoController();

        // Lifecycle events from every activity arrive here, but the handlers forward only those of
        // the activity SdkBridge reports as topmost.
        SdkBridge.getSharedInstance().getApplication().
                registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity,
                                                  @Nullable Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        // Comparing by reference keeps resumes of background activities from
                        // resuming the ad agents.
                        if (SdkBridge.getSharedInstance().getTopActivity() == activity) {
                            VivoAdManager2.this.onResume();
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        if (SdkBridge.getSharedInstance().getTopActivity() == activity) {
                            VivoAdManager2.this.onPause();
                        }
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                            @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        // Agents are destroyed only when the top activity is destroyed, not when
                        // any other activity goes away.
                        if (SdkBridge.getSharedInstance().getTopActivity() == activity) {
                            VivoAdManager2.this.onDestroy();
                        }
                    }
                });

        // This callback is the only place that drains the requests held back while the SDK was not
        // ready.
        VivoAdInitializer.getInstance().setInitCallback(new VivoAdInitializer.InitCallback2() {
            @Override
            public void onSuccess() {
                // The held splash request is served before any queued request, using the splash
                // agent or the message agent depending on its type.
                if (splashParam != null) {
                    if (TextUtils.equals(splashParam.getAdType(), XorStringDecoder.decodeXor(new byte[]{}, 64))) {
                        mVivoSplashAgent.loadSplash(splashParam.getCodeId(), splashParam, null);
                    } else {
                        mVivoNativeMAgent.loadMsg(splashParam);
                    }
                    // Cleared so a later success callback does not load the same splash twice.
                    splashParam = null;
                }
                // 加载初始化完成前缓存的广告请求
                Iterator i = adParamMap.entrySet().iterator();
                // Each queued request goes back through loadAD, which now routes it by type
                // instead of queueing it.
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    AdRequest adParams =
                            (AdRequest) entry.getValue();
                    if (adParams != null) {
                        VivoAdManager2.this.loadAD(adParams);
                    }
                }
                // Emptied after the replay so the requests are not loaded again on a later
                // success.
                adParamMap.clear();
            }
        });

        // Always returns true; nothing here can report failure.
        return true;
    }

    /**
     * 初始化SDK
     *
     * @param adConfig2 {@link AdConfig2}
     */
    public void initSDK(AdConfig2 adConfig2) {
        //初始化vivo SDK
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            // The config's placement id serves as the vivo id, and init is skipped once the SDK
            // already reports success.
            String vivoId = adConfig2.getPlacementId();
            VivoAdInitializer.getInstance()
                    .init(AdOverlayManager.getManager().getApplication(), vivoId);
        }
    }

    /**
     * 加载广告
     */
    public void loadAD(AdRequest adParam) {
        // A null request is silently ignored.
        if (null == adParam) {
            return;
        }
        // vivo 广告初始化未完成时，先缓存请求，待初始化成功后再加载
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            Log.i(XorStringDecoder.decodeXor(new byte[]{}, 11), TAG
                    + StringDecoder.decrypt2(new byte[]{}, 52) + adParam.getAdType());
            // Keyed by codeId, so a second request with the same codeId replaces the first and
            // only the last one is replayed.
            adParamMap.put(adParam.getCodeId(), adParam);
            return;
        }

        final String adType = adParam.getAdType();
        Log.i(StringDecoder.decrypt2(new byte[]{}, 217),
                TAG + XorStringDecoder.decodeXor(new byte[]{}, 61) + adType);

        // This type is completed on the spot: startRequest and finishRequest run back to back and
        // no agent is involved.
        if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 17))) {
            adParam.startRequest();
            adParam.finishRequest();
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 196))) {
            // 横幅
            mVivoAgent.loadBanner(adParam);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 143))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 155))
                || adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 223))) {
            // Three type strings share the native agent.
            mVivoNativeAgent.loadAD(adParam);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 143))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 14))) {
            // Two type strings go to the message agent's loadMsg, the same call used for
            // non-splash open requests.
            mVivoNativeMAgent.loadMsg(adParam);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 2))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 93))) {
            // Two type strings share the interstitial agent, matching the two accepted by closeAD.
            mVivoPlaqueAgent.createAndLoadAd(adParam);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 10))) {
            mVivoVideoAgent.loadAd(adParam);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 130))) {
            // 图标广告
            mVivoIconAgent.loadIconAD(adParam);
        }
    }

    /**
     * 返回键判断
     */
    public boolean onBackPressed() {
        // The result is whatever the video agent reports as its closed state; no other agent is
        // consulted.
        return mVivoVideoAgent.isAdClosed();

    }

    /**
     * 在onDestroy方法中添加对应代码
     */
    public void onDestroy() {
        // Only the native and icon agents get a destroy call; the others keep their state.
        mVivoNativeAgent.onDestroy();
        mVivoIconAgent.onDestroy();
    }

    /**
     * 在onPause方法中添加对应代码
     */
    public void onPause() {
        Logger.debug(StringDecoder.decrypt2(new byte[]{}, 227),
                TAG + StringDecoder.decrypt2(new byte[]{}, 102));
        // Four agents are paused; the banner, icon and interstitial agents get no pause call.
        mVivoVideoAgent.onPause();
        mVivoSplashAgent.onPause();
        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }

    /**
     * 在onResume方法中添加对应代码
     */
    public void onResume() {
        Logger.debug(StringDecoder.decrypt2(new byte[]{}, 224),
                TAG + XorStringDecoder.decodeXor(new byte[]{}, 37));
        // Resumes the same four agents that onPause pauses, in the same order.
        mVivoVideoAgent.onResume();
        mVivoSplashAgent.onResume();
        mVivoNativeAgent.onResume();
        mVivoNativeMAgent.onResume();
    }

    /**
     * 打开广告
     */
    public void openAD(AdRequest adParam, AdContainer rootView) {

        String adType = adParam.getAdType();

        Log.i(XorStringDecoder.decodeXor(new byte[]{}, 132), TAG
                + XorStringDecoder.decodeXor(new byte[]{}, 187)
                + adType + XorStringDecoder.decodeXor(new byte[]{}, 69)
                + adParam.getAdName());

        // Splash is loaded with the given container here, whereas the held and direct splash paths
        // pass null.
        if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 82))) {
            // 开屏
            mVivoSplashAgent.loadSplash(adParam.getCodeId(), adParam, rootView);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 120))) {
            // message
            mVivoNativeMAgent.openSplash(adParam, rootView);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 23))) {
            // 横幅
            mVivoAgent.openBanner(adParam, rootView);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 132))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 215))) {
            // 插屏
            mVivoPlaqueAgent.showAd(adParam, rootView);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 162))) {
            mVivoVideoAgent.showAd(adParam, rootView);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 80))) {
            // 图标广告
            mVivoIconAgent.openIconAd(adParam, rootView);
        }
    }

    /**
     * 直接打开开屏广告
     *
     * @param adParam 广告请求参数对象
     * @param adType  广告类型
     */
    public void openSplash(AdRequest adParam, String adType) {

        //策略：若开屏未初始化成功，则把adParams缓存起来，待初始化成功后用于请求开屏广告
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            // Only one splash request is held; a second call before init succeeds replaces the
            // first. An extra parameter is added to the request before the SDK init starts with
            // the request's app key.
            splashParam = adParam;
            adParam.putParam(XorStringDecoder.decodeXor(new byte[]{}, 146),
                    StringDecoder.decrypt2(new byte[]{}, 135));
            VivoAdInitializer.getInstance()
                    .init(AdOverlayManager.getManager().getApplication(), adParam.getAppKey());
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 200))) {
            // 初始化完成后，判断类型，然后进行加载
            mVivoSplashAgent.loadSplash(adParam.getCodeId(), adParam, null);
        } else {
            // Any type other than the splash constant is loaded through the message agent.
            mVivoNativeMAgent.loadMsg(adParam);
        }
    }

    /**
     * 打开开屏广告
     */
    public void openSplash(String codeId, String appKey, String thirdPartAdId, String adType) {
        // Builds a request from the four arguments plus two fixed key-value pairs, so callers
        // without an AdRequest can still open a splash.
        HashMap<String, String> maps = new HashMap<>();
        maps.put(StringDecoder.decrypt2(new byte[]{}, 225), codeId);
        maps.put(StringDecoder.decrypt2(new byte[]{}, 146), appKey);
        maps.put(StringDecoder.decrypt2(new byte[]{}, 193), thirdPartAdId);
        maps.put(StringDecoder.decrypt2(new byte[]{}, 74), adType);
        maps.put(StringDecoder.decrypt2(new byte[]{}, 83), StringDecoder.decrypt2(new byte[]{}, 129));
        maps.put(StringDecoder.decrypt2(new byte[]{}, 48), StringDecoder.decrypt2(new byte[]{}, 138));
        AdRequest adParam = new AdRequest(maps);

        //策略：若开屏未初始化成功，则把adParams缓存起来，待初始化成功后用于请求开屏广告
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            // Held like the other openSplash overload, but no extra parameter is added to the
            // request.
            this.splashParam = adParam;
            // 加载sdk初始化
            VivoAdInitializer.getInstance()
                    .init(AdOverlayManager.getManager().getApplication(), appKey);
        } else {
            // 初始化完成后，判断类型，然后进行加载
            if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 200))) {
                // 请求开屏广告
                mVivoSplashAgent.loadSplash(codeId, adParam, null);
            } else {
                // 请求message广告
                if (null == mVivoNativeMAgent) {
                    // Creates the message agent on demand if init has not done so; the splash
                    // agent in the other branch has no such guard.
                    mVivoNativeMAgent = new NativeAdHelper();
                }
                mVivoNativeMAgent.loadMsg(adParam);
            }
        }
    }

}
