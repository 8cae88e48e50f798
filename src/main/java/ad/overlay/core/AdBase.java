/*
 * Routes ad requests from the host app to up to six agent objects (banner, message, reward video,
 * interstitial, splash and init) held in public fields that subclasses are expected to fill in.
 * Each routing method compares the request's ad type against fixed strings from the decoder calls
 * and forwards the request to one agent method. An unmatched type is reported through
 * request.onError, while a matched type whose agent is null is silently dropped. loadAD sits in
 * front of dispatchAd and holds requests back until the init agent reports enabled and any
 * configured load delay has passed. The lifecycle and application hooks are empty defaults for
 * subclasses to override.
 */
package ad.overlay.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.ads.core.loader.AdLoader;
import app.asset.loader.AdLogger;
import app.asset.loader.ThreadUtils;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.ui.events.ActionHandler;
import app.ui.events.DispatchAdapter;
import app.ui.events.AdElement;
import app.ui.events.Host;
import app.ui.events.ObjectBase;
import app.ui.events.ProcessAdapter;
import app.ui.events.ReducedAdapter;

public abstract class AdBase {
    /**
     * Assigned while AdBase is being constructed, so an overriding getLogTag runs before the
     * subclass's own fields are initialised and must not read them.
     */
    public String TAG = getLogTag();

    public ProcessAdapter baseBannerAgent;
    public DispatchAdapter baseMsgAgent;
    public ReducedAdapter baseRewardVideoAgent;
    public ActionHandler baseIntersitialAgent;
    public AdElement baseSplashAgent;
    public Host baseInitAgent;

    // seconds to wait before an ad is loaded
    private int delayLoadAdTime = 0;

    public abstract String getName();

    public String getLogTag() {
        return AdBase.class.getSimpleName();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean init(Activity activity) {
        return true;
    }

    // application
    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void loadAdSource(AdConfig2 adSourceConfig) {
        // Starts the init agent only while it exists and is not yet enabled. Once enabled is true,
        // further calls do nothing.
        if ((baseInitAgent != null) && !baseInitAgent.enabled) baseInitAgent.dispatch(adSourceConfig, new Host.Callback() {});
    }

    public void loadAD(AdRequest request) {
        AdLogger.d(TAG, XorStringDecoder.decodeXor(new byte[]{}, 5) + request.getAdType());
        String adType = request.getAdType();
        // Takes the deferred path when the init agent is pending or a delay is set. Only when
        // neither holds is the request dispatched at once on the caller's thread.
        if ((baseInitAgent != null && !baseInitAgent.enabled) || delayLoadAdTime != 0) {
            AdLogger.d(TAG, request.getName() + XorStringDecoder.decodeXor(new byte[]{}, 76) + request.getAdType());
            // waiting for the init agent asks again; the load delay is waited once, then the ad is dispatched
            final boolean waitInit = baseInitAgent != null && !baseInitAgent.enabled;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (waitInit) loadAD(request); else dispatchAd(adType, request);
                }
            };
            // The 2000 here is always overwritten by one of the two branches below.
            long delayTime = 2000;
            if (baseInitAgent != null && baseInitAgent.enabled == false) {
                delayTime = 2000;
            } else {
                // Seconds to milliseconds, computed in int before widening to long. For example,
                // delayLoadAdTime = 3 posts after 3000 ms. Values above 2,147,483 wrap.
                delayTime = delayLoadAdTime * 1000;
            }

            // Example: init is pending and the delay is 3. The request retries every 2000 ms. Once
            // init is enabled, the next retry posts a 3000 ms wait and then dispatches.
            ThreadUtils.postDelayed(runnable, delayTime);
        } else {
            dispatchAd(adType, request);
        }
    }

    public void loadAndShowAD(AdRequest request) {
    }

    /**
     * Reached only from loadAD, after the init and delay gates are clear. The message agent serves
     * several types through different handlers, and the first matching branch wins.
     */
    private void dispatchAd(String adType, AdRequest request) {
        if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 139))) {
            if (baseMsgAgent != null) baseMsgAgent.handleClose(request);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 69))) {
            if (baseBannerAgent != null) baseBannerAgent.handleSelect(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 161))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.handleOpen(request);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 242))) {
            if (baseSplashAgent != null) baseSplashAgent.handleOpen(request);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 139))) {
            if (baseMsgAgent != null) baseMsgAgent.handleOpen(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 74))) {
            if (baseMsgAgent != null) baseMsgAgent.handleFocus(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 84))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 220))) {
            if (baseMsgAgent != null) baseMsgAgent.handleSelect(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 11))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.handleSelect(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 106))) {
            if (baseMsgAgent != null) baseMsgAgent.handleRemove(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 152))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.handleClose(request);
        } else {
            // Only an unrecognised type produces an error. A recognised type with a null agent is
            // ignored without calling back.
            request.onError("", StringDecoder.decrypt2(new byte[]{}, 42));
        }
    }

    public abstract void checkAD(AdRequest request);

    /**
     * Selects the agent that owns the request's type and tells it, by request id, to resolve that
     * request. The chosen agent is held as ObjectBase, so every agent field must be assignable to
     * that type.
     */
    public void clearTimeOutAd(AdRequest request) {
        AdLogger.d(TAG, XorStringDecoder.decodeXor(new byte[]{}, 216) + request.getAdType());
        String adType = request.getAdType();
        ObjectBase agent;
        if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 126))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 93))
                || adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 162))
                || adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 128))
                || adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 115))
                || adType.equals(StringDecoder.decrypt2(new byte[]{}, 14))
                || adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 72))) {
            agent = baseMsgAgent;
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 201))) {
            agent = baseBannerAgent;
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 161))
                || adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 220))) {
            agent = baseIntersitialAgent;
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 160))) {
            agent = baseSplashAgent;
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 250))) {
            agent = baseRewardVideoAgent;
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 251))) {
            agent = baseMsgAgent;
        } else {
            request.onError("", XorStringDecoder.decodeXor(new byte[]{}, 61));
            // Returns so that an unknown type does not also fall through to the agent lookup.
            return;
        }
        // A known type whose agent is not set ends here with no error and no callback.
        if (agent == null) return;
        agent.resolve(request.getRequestId());
    }

    /**
     * Default for sources without native ads. Callers must handle null.
     */
    public AdLoader getNativeAd(AdRequest request) {
        return null;
    }

    /**
     * Links the splash agent to the init agent before registering the ids, so the splash agent
     * sees whatever init agent is current at call time. Without a splash agent, this only logs an
     * error.
     */
    public void openSplash(String adId, String key, String codeId, String sdkAppId) {
        if (baseSplashAgent != null) {
            baseSplashAgent.host = baseInitAgent;
            baseSplashAgent.registerInfo(adId, key, codeId, sdkAppId);
        } else AdLogger.e(TAG, StringDecoder.decrypt2(new byte[]{}, 3));
    }

    /**
     * Unlike loadAD, this routes immediately without waiting for init or the delay, so an agent
     * may receive the request before init is enabled.
     */
    public void openAD(AdRequest request, AdContainer adcontainer) {
        AdLogger.d(TAG, XorStringDecoder.decodeXor(new byte[]{}, 1) + request.getAdType());
        String adType = request.getAdType();
        // this type is known but has nothing to open here
        if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 131))) {
            return;
        }
        if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 235))) {
            if (baseBannerAgent != null) baseBannerAgent.handleAttach(request, adcontainer);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 6))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.handleRemove(request);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 29))) {
            if (baseSplashAgent != null) baseSplashAgent.handleAttach(request, adcontainer);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 154))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.handleOpen(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 241))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.handleShow(request);
        } else {
            // Reached for any type not matched above. The early-returning type never gets here and
            // produces no error.
            request.onError("", XorStringDecoder.decodeXor(new byte[]{}, 59));
        }
    }

    /**
     * Routes a close request by type in the same way as openAD. The splash branch resets its agent
     * and does not pass the request on.
     */
    public void closeAD(AdRequest request) {
        AdLogger.d(TAG, XorStringDecoder.decodeXor(new byte[]{}, 214) + request.getAdType());
        String adType = request.getAdType();
        if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 122))) {
            if (baseBannerAgent != null) baseBannerAgent.handleFocus(request);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 108))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.handleFocus(request);
        } else if (adType.equals(StringDecoder.decrypt2(new byte[]{}, 167))) {
            if (baseSplashAgent != null) baseSplashAgent.reset();
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 208))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.handleFocus(request);
        } else if (adType.equals(XorStringDecoder.decodeXor(new byte[]{}, 114))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.handleSelect(request);
        } else {
            request.onError("", XorStringDecoder.decodeXor(new byte[]{}, 221));
        }
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * Read by loadAD each time it runs. A non-zero value defers every later load by that many
     * seconds, and 0 restores immediate dispatch once init is enabled.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }
}
