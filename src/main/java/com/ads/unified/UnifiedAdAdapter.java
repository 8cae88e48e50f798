/*
 * Adapts a generic ad base class to a singleton ad manager by forwarding load, open, close,
 * splash, timeout and back-press calls to VivoAdManager2.getInstance(). At application start it
 * registers process and activity lifecycle observers. These keep a static background flag and weak
 * references to the latest interstitial and reward video activities. loadAdSource initialises the
 * SDK and reads three on/off flags from ConfigStore. It reads them again whenever the session
 * bridge reports ACTIVE with CLOSE, and seven seconds later parses the remote config's extra JSON
 * into static rates and switches. All tuning values are static, so every adapter instance and any
 * other reader sees one shared copy.
 */
package com.ads.unified;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.device.DeviceInfoHelper;
import com.config.ConfigStore;
import com.vivo.mobilead.unified.interstitial.InterstitialVideoActivity;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;

import java.lang.ref.WeakReference;

import ad.nativeexpress.handler.VivoAdManager2;
import ad.overlay.core.AdBase;
import ad.overlay.core.AdConfig2;
import ad.overlay.core.AdContainer;
import ad.overlay.core.AdRequest;
import app.asset.loader.ThreadUtils;
import app.asset.loader.Logger;
import app.config.remote.RemoteConfig;
import app.bootstrap2.SdkBridge;
import app.bootstrap2.SessionAction;
import app.bootstrap2.SessionState;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public class UnifiedAdAdapter extends AdBase {

    /**
     * Both constants are decoded once, at class load. getName decodes its own value separately
     * instead of returning adapterName.
     */
    public static final String adapterName = XorStringDecoder.decodeXor(new byte[]{}, 47);
    public static final String TAG = XorStringDecoder.decodeXor(new byte[]{}, 251);

    /**
     * These numeric values are only assigned by the delayed JSON parse in loadAdSource, so they
     * read as Java's default 0 until that runs.
     */
    public static int x5_rate;
    public static int x6_rate;
    public static int pf_o;
    public static int pc_o;
    public static int vf_o;
    public static   int p_trans_rate;
    /**
     * Set by exact string comparisons against ConfigStore values in loadAdSource and in the
     * session listener; false until loadAdSource runs.
     */
    public static boolean x5Open;
    public static boolean x6Open;
    public static boolean fcOpen;
    /**
     * Starts as an empty string, and the JSON parse also falls back to "", so readers never see
     * null here.
     */
    public static String shileThirdAd = "";
    public static String outShileThirdAd = "";
    /**
     * Becomes true on process ON_PAUSE or when an activity with one particular simple name pauses;
     * only process ON_RESUME sets it back to false.
     */
    public static boolean isBackGoud = false;

    public static boolean isAcBackOpen = false;

    /**
     * Each is derived as optInt(key, 0) != 0, so a missing key gives false and any non-zero
     * number, such as 2, gives true.
     */
    public static boolean ts_o;
    public static boolean tc_o;
    public static boolean out_tc_o;
    public static boolean out_ts_o;
    public static String btnCtr = "";
    /**
     * Per-instance, unlike the static settings, so a second adapter instance would initialise the
     * manager again.
     */
    public boolean hasInit = false;

    public static int y_btn_ctr;

    /**
     * Weak references let a finished ad activity be garbage collected. Readers must handle a null
     * field before any such activity is created, and a null get() after collection.
     */
    public static WeakReference<Activity> plaqueActivity;
    public static WeakReference<Activity> rewardActivity;

    @Override
    public void applicationOnCreate(Application application) {
        // The base class handles the application first, before the observers below are attached.
        super.applicationOnCreate(application);
        // ProcessLifecycleOwner reports the whole app moving between foreground and background,
        // not a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                // Only ON_RESUME and ON_PAUSE change the flag; ON_START, ON_STOP and the other
                // events leave it as it is.
                if (event.equals(Lifecycle.Event.ON_RESUME)) {
                    //页面在前台
                    isBackGoud = false;


                } else if (event.equals(Lifecycle.Event.ON_PAUSE)) {

                    isBackGoud = true;
                }
            }
        });

        // These callbacks fire for every activity in the application, including those the ad SDK
        // launches.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                // instanceof also matches subclasses, and each new creation replaces the previous
                // reference.
                if (activity instanceof InterstitialVideoActivity) {
                    plaqueActivity = new WeakReference<>(activity);


                    Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 10), XorStringDecoder.decodeXor(new byte[]{}, 20));

                } else if (activity instanceof RewardVideoActivity) {
                    Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 215), XorStringDecoder.decodeXor(new byte[]{}, 16));
                    rewardActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

                // Matches on the simple class name only, ignoring the package. This path only sets
                // the flag to true; resetting is left to the process ON_RESUME observer.
                if (activity.getClass().getSimpleName().equals(XorStringDecoder.decodeXor(new byte[]{}, 209))) {
                    isBackGoud = true;
                    Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 73), StringDecoder.decrypt2(new byte[]{}, 170) + isBackGoud);

                }

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }


    @Override
    public String getName() {
        return XorStringDecoder.decodeXor(new byte[]{}, 189);
    }

    @Override
    public void clearTimeOutAd(AdRequest adRequest) {
        // Like the other overrides below, this forwards straight to the manager singleton, which
        // holds the actual ad state.
        VivoAdManager2.getInstance().clearTimeOutAd(adRequest);
    }


    @Override
    public void closeAD(AdRequest adRequest) {
        VivoAdManager2.getInstance().closeAD(adRequest);
    }

    @Override
    public boolean init(final Activity activity) {
        // super.init runs on every call, but the manager's init runs only on this instance's first
        // call; the method returns true either way.
        super.init(activity);
        if (!hasInit) {
            VivoAdManager2.getInstance().init();
            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 105), XorStringDecoder.decodeXor(new byte[]{}, 235));
            hasInit = true;
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return VivoAdManager2.getInstance().onBackPressed();
    }

    /**
     * No check is forwarded to the manager; calls have no effect.
     */
    @Override
    public void checkAD(AdRequest adRequest) {
    }

    @Override
    public void loadAD(AdRequest adRequest) {
        VivoAdManager2.getInstance().loadAD(adRequest);
    }


    @Override
    public void openAD(AdRequest adRequest, AdContainer container) {
        VivoAdManager2.getInstance().openAD(adRequest, container);
    }

    @Override
    public void openSplash(String appId, String adUnitId, String sdkAppID, String sdkSource) {
        VivoAdManager2.getInstance().openSplash(appId, adUnitId, sdkAppID, sdkSource);
    }

    /**
     * Overload not declared by the base class; it passes an AdRequest plus a reward video ID
     * instead of separate app and unit IDs.
     */
    public void openSplash(AdRequest adRequest, String rewardVideoID) {
        VivoAdManager2.getInstance().openSplash(adRequest, rewardVideoID);
    }

    @Override
    public void loadAdSource(AdConfig2 adConfig) {
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 169), XorStringDecoder.decodeXor(new byte[]{}, 137));
        // The SDK is initialised before the flags are read and before the session listener and
        // delayed task are set up.
        VivoAdManager2.getInstance().initSDK(adConfig);

        // Each flag is true only when the stored value equals the decoded constant exactly; any
        // other value, including a different case, gives false.
        x5Open = ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 44)).equals(StringDecoder.decrypt2(new byte[]{}, 168));
        x6Open= ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 79)).equals(StringDecoder.decrypt2(new byte[]{}, 232));

        fcOpen=ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 243)).equals(XorStringDecoder.decodeXor(new byte[]{}, 252));
        // Each call to loadAdSource adds one more listener to the shared bridge.
        SdkBridge.getSharedInstance().addStateListener(new SdkBridge.StateListener() {
            @Override
            public void onStateChanged(SessionState sessionState, SessionAction sessionAction) {
                // Reaches the ACTIVE enum constant through the parameter; this is the same as
                // comparing with SessionState.ACTIVE.
                if (sessionState == sessionState.ACTIVE) {
                    if (sessionAction==SessionAction.CLOSE){
                        // Re-reads the three flags so ConfigStore changes take effect after a
                        // session closes. Only x5Open and fcOpen are logged afterwards.
                        x5Open = ConfigStore.getValue(XorStringDecoder.decodeXor(new byte[]{}, 36)).equals(XorStringDecoder.decodeXor(new byte[]{}, 86));

                        x6Open= ConfigStore.getValue(StringDecoder.decrypt2(new byte[]{}, 191)).equals(StringDecoder.decrypt2(new byte[]{}, 236));


                        fcOpen=ConfigStore.getValue(StringDecoder.decrypt2(new byte[]{}, 104)).equals(XorStringDecoder.decodeXor(new byte[]{}, 87));
                        Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 186),x5Open? StringDecoder.decrypt2(new byte[]{}, 246): XorStringDecoder.decodeXor(new byte[]{}, 7));
                        Logger.log(StringDecoder.decrypt2(new byte[]{}, 191),fcOpen?XorStringDecoder.decodeXor(new byte[]{}, 157): XorStringDecoder.decodeXor(new byte[]{}, 192));
                        
                    }
                }
            }
        });


        // Runs once, 7000 ms later, on the main thread. If the app config is still null at that
        // moment, nothing is parsed and no retry is scheduled.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                RemoteConfig remoteConfig = SdkBridge.getSharedInstance().getAppConfig();
                if (remoteConfig != null) {
                    String extra = remoteConfig.getExtraJson();
                    Logger.log(StringDecoder.decrypt2(new byte[]{}, 253),StringDecoder.decrypt2(new byte[]{}, 203) + extra);

                    // A null or empty extra string skips parsing entirely, leaving all fields at
                    // their previous values.
                    if (!TextUtils.isEmpty(extra)) {
                        try {
                            JSONObject object = new JSONObject(extra);
                            // optInt without a default returns 0 for a missing or non-numeric key
                            // and converts numeric strings, so "30" becomes 30.
                            x5_rate = object.optInt(StringDecoder.decrypt2(new byte[]{}, 100));
                            x6_rate = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 30));
                            pf_o = object.optInt(StringDecoder.decrypt2(new byte[]{}, 64));
                            pc_o = object.optInt(StringDecoder.decrypt2(new byte[]{}, 239));
                            vf_o = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 220));
                            ts_o = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 88), 0) != 0;
                            tc_o = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 189), 0) != 0;

                            out_ts_o = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 207), 0) != 0;
                            out_tc_o = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 195), 0) != 0;


                            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 228), XorStringDecoder.decodeXor(new byte[]{}, 148) + ts_o + StringDecoder.decrypt2(new byte[]{}, 90) + tc_o+ XorStringDecoder.decodeXor(new byte[]{}, 120)+out_ts_o+ StringDecoder.decrypt2(new byte[]{}, 35)+out_tc_o);

                            // A missing key yields "" here rather than null.
                            btnCtr = object.optString(StringDecoder.decrypt2(new byte[]{}, 1), "");

                            y_btn_ctr = object.optInt(StringDecoder.decrypt2(new byte[]{}, 61));

                            shileThirdAd = object.optString(StringDecoder.decrypt2(new byte[]{}, 127), "");

                            outShileThirdAd = object.optString(StringDecoder.decrypt2(new byte[]{}, 66), "");
                            p_trans_rate = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 171));
                            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 63), StringDecoder.decrypt2(new byte[]{}, 34) + p_trans_rate);


                            // pc_o == 1 only chooses which message is logged; nothing else
                            // branches on it in this method.
                            Logger.log(StringDecoder.decrypt2(new byte[]{}, 189), pc_o == 1 ? XorStringDecoder.decodeXor(new byte[]{}, 167) : StringDecoder.decrypt2(new byte[]{}, 24));

                            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 47), XorStringDecoder.decodeXor(new byte[]{}, 88) + shileThirdAd);
                            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 81), StringDecoder.decrypt2(new byte[]{}, 170) + outShileThirdAd);
                            Logger.log(StringDecoder.decrypt2(new byte[]{}, 141), XorStringDecoder.decodeXor(new byte[]{}, 110) + pf_o);
                            Logger.log(StringDecoder.decrypt2(new byte[]{}, 236), XorStringDecoder.decodeXor(new byte[]{}, 107) + vf_o);
                            Logger.log(StringDecoder.decrypt2(new byte[]{}, 20), XorStringDecoder.decodeXor(new byte[]{}, 243) + ts_o);
                            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 132), StringDecoder.decrypt2(new byte[]{}, 35) + tc_o);

                            Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 239), XorStringDecoder.decodeXor(new byte[]{}, 221) + x5_rate + XorStringDecoder.decodeXor(new byte[]{}, 78) + x6_rate);


                            // Runs after the JSON values are assigned, so when the stored device
                            // value is 1 it overrides the remote x5 rate with 100 and turns x5Open
                            // on. A later session CLOSE event recomputes x5Open from ConfigStore,
                            // but it leaves x5_rate at 100.
                            if (DeviceInfoHelper.getStoredIntB()==1){
                                x5_rate=100;
                                x5Open=true;
                                Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 112),x5Open? XorStringDecoder.decodeXor(new byte[]{}, 161): StringDecoder.decrypt2(new byte[]{}, 184) + x5_rate);

                            }



                        } catch (Exception e) {
                            // Malformed JSON lands here. Fields assigned before the failing step
                            // keep their new values, and later ones keep their old values.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 7000);
    }
}
