/*
 * Sends an Activity's callbacks to a LifecycleRegistry it owns and to ActivityTracker. On resume
 * and on a new intent it also collects deeplink parameters. The host must call the handle methods
 * in lifecycle order and return getLifecycle from its own LifecycleOwner, so that observers see
 * those events. processDeeplink only acts when the intent's component class name contains
 * PromoManager's clickable string. It then merges the bundle extras and the URI query parameters
 * into one string map and stores it in AppSettings.
 */
package app.deeplink.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Set;

import ad.overlay.core.AdController2;
import app.asset.loader.AdLogger;
import app.bootstrap2.ActivityTracker;
import app.bootstrap2.StatsReporter;
import app.config.remote.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class LifecycleDelegate {
    public LifecycleRegistry registry;

    public LifecycleDelegate(LifecycleOwner owner) {
        this.registry = new LifecycleRegistry(owner);
    }

    /**
     * ON_CREATE is sent to the registry first. After that come ActivityTracker, a stats report and
     * the PromoManager hookup, all using the same activity.
     */
    public void handleCreate(Bundle bundle, Activity context) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ActivityTracker.onActivityCreated(context);
        StatsReporter.reportLevel(4);
        PromoManager.getInstance().attachActivity(context);
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    /**
     * Reads activity.getIntent() every time, so the same extras are parsed again on each resume,
     * and not only on first launch.
     */
    public void handleResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        ActivityTracker.onActivityResumed(activity);

        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 193), StringDecoder.decrypt2(new byte[]{}, 54));

        processDeeplink(activity.getIntent());
    }

    public void handlePause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        ActivityTracker.onActivityPaused(activity);
    }

    public void handleStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void handleDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Only ActivityTracker is told about results. The registry gets no event.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityTracker.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void handleLowMemory() {
    }

    /**
     * An ad check runs only when the window gains focus and the hide flag is not 1. For example,
     * focus true with flag 0 calls checkAndShowAd, while flag 1 or focus false does nothing.
     */
    public void handleWindowFocus(boolean hasFocus) {
        int visible = AppSettings.getInstance().getHideAdFlag();
        if (hasFocus && visible != 1) {
            AdController2.getSharedInstance().checkAndShowAd();
        }
    }

    /**
     * Parses the new intent directly. This method does not call setIntent, so later resumes keep
     * parsing whatever activity.getIntent() returns.
     */
    public void handleNewIntent(Activity activity, Intent intent) {
        ActivityTracker.onNewIntent(activity, intent);
        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 26), XorStringDecoder.decodeXor(new byte[]{}, 214) + intent);

        processDeeplink(intent);
    }

    public void handleStart(){
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 149), XorStringDecoder.decodeXor(new byte[]{}, 29));
    }

    public final void processDeeplink(Intent intent) {
        // With no intent or no explicit component there is nothing to match, so the method returns
        // before any parsing.
        if (intent == null) return;
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }

        String clickable = PromoManager.getInstance().getClickable();
        if (componentName.getClassName().contains(clickable)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            // Every value is stored as a String. The typed getters handle String, Long, Integer
            // and Boolean, and any other type goes through String.valueOf. For example, an Integer
            // extra 42 becomes "42".
            HashMap<String, String> params = new HashMap<>();

            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                AdLogger.log(StringDecoder.decrypt2(new byte[]{}, 26), XorStringDecoder.decodeXor(new byte[]{}, 19) + key + StringDecoder.decrypt2(new byte[]{}, 14) + bundle.get(key));

                Object value = bundle.get(key);
                // Null-valued extras are skipped, so they never reach the map.
                if (value == null) continue;

                if (value instanceof String) {
                    params.put(key, bundle.getString(key));
                } else if (value instanceof Long) {
                    params.put(key, String.valueOf(bundle.getLong(key)));
                } else if (value instanceof Integer) {
                    params.put(key, String.valueOf(bundle.getInt(key)));
                } else if (value instanceof Boolean) {
                    params.put(key, String.valueOf(bundle.getBoolean(key)));
                } else {
                    params.put(key, String.valueOf(bundle.get(key)));
                }
            }

            // Query parameters are added after the extras, so a query name that matches an extra
            // key replaces it. For example, an extra src=a and the query ?src=b leave src=b.
            Uri uri = intent.getData();
            if (uri != null) {
                Set<String> queryNames = uri.getQueryParameterNames();
                for (String name : queryNames){
                    String value = uri.getQueryParameter(name);
                    params.put(name, value);

                    AdLogger.log(XorStringDecoder.decodeXor(new byte[]{}, 202), XorStringDecoder.decodeXor(new byte[]{}, 78) + name + StringDecoder.decrypt2(new byte[]{}, 238) + value);
                }
            }

            // AppSettings is called only when at least one value was collected. An intent whose
            // extras all yield nothing leaves it untouched.
            if (params.size() > 0) {
                AppSettings.getInstance().setDeeplinkParams(params);
            }
        }
    }
}
