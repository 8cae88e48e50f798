/*
 * Keeps one shared instance that attach binds to the Application and registers for activity
 * lifecycle callbacks. The callbacks keep an ordered list whose last entry is the activity created
 * or resumed most recently. Readiness works as a latch: whenReady queues callbacks until onFinish
 * sets ready and runs them, and later callbacks run at once. notifyState passes state changes on
 * to every listener.
 */
package app.bootstrap2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import app.agreement.AgreementStore;
import app.asset.loader.Logger;
import app.config.remote.RemoteConfig;
import app.config.remote.XmlValueReader;
import app.crypto.XorStringDecoder;
import app.registry.ServiceRegistry;
import app.registry.config.AdSourceConfig;
import app.util.AppHelper;

/**
 * What every part of the app reads of the running program: the application, the activity on top, the configs,
 * the user's consent and whether module init has finished.
 */
public class SdkBridge implements Application.ActivityLifecycleCallbacks, AdSourceConfig {
    public interface StateListener {
        void onStateChanged(SessionState state, SessionAction action);
    }

    public interface ResultCallback {
        void onResult(int state);
    }

    private static final SdkBridge sharedInstance = new SdkBridge();

    private Application application;
    /**
     * Ordered by the last create or resume, so the last element is the top activity; every access
     * holds this object's lock.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    private final ArrayList<StateListener> stateListeners = new ArrayList<>();
    private final ArrayList<ResultCallback> readyCallbacks = new ArrayList<>();
    /**
     * Only onFinish sets this, and nothing clears it; it is guarded by the same lock as
     * readyCallbacks.
     */
    private boolean ready = false;
    private RemoteConfig appConfig;
    private XmlValueReader userConfig;

    public static SdkBridge getSharedInstance() {
        return sharedInstance;
    }

    public static Activity getCurrentActivity() {
        return sharedInstance.getTopActivity();
    }

    /**
     * saveAndReport dereferences application, and getAppConfig returns null while application is
     * unset, so attach must run first.
     */
    public void attach(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(this);
        String xml = AppHelper.readXmlValue(XorStringDecoder.decodeXor(new byte[]{}, 123));
        // The XML text is parsed only when it is non-empty; otherwise userConfig stays null.
        if (xml != null && xml.length() > 0) {
            userConfig = XmlValueReader.parse(xml);
        }
    }

    public Application getApplication() {
        return application;
    }

    /** True once attach ran. */
    public boolean isInitialized() {
        return application != null;
    }

    /** The activity on top, else the application. */
    public Context getContext() {
        Activity top = getTopActivity();
        // Falls back to the application when no activity is tracked, so callers get an activity
        // context whenever one exists.
        return top != null ? top : application;
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity findCurrentActivity() {
        return getTopActivity();
    }

    public synchronized RemoteConfig getAppConfig() {
        // Loaded on the first call after attach and then cached. Before attach this returns null
        // and tries again on the next call.
        if (appConfig == null && application != null) {
            appConfig = RemoteConfig.load(application);
        }
        return appConfig;
    }

    public XmlValueReader getUserConfig() {
        return userConfig;
    }

    public boolean isConsentGiven() {
        return AgreementStore.of(application).isAgreed();
    }

    /** Keeps the value the server or attribution gave under its key, and reports it. */
    public void saveAndReport(String key, String value, int source) {
        SharedPreferences prefs = application.getSharedPreferences("sdk_bridge", Context.MODE_PRIVATE);
        // The source is stored beside the value under the key plus "#source". For example, key
        // "cid" writes both "cid" and "cid#source".
        prefs.edit().putString(key, value).putInt(key + "#source", source).apply();
        if (ServiceRegistry.eventReporter != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(key, value);
            ServiceRegistry.eventReporter.report(application, key, params);
        }
    }

    public synchronized void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void notifyState(SessionState state, SessionAction action) {
        ArrayList<StateListener> listeners;
        synchronized (this) {
            // The copy is taken under the lock, so listeners run outside it and can add listeners
            // without a ConcurrentModificationException.
            listeners = new ArrayList<>(stateListeners);
        }
        for (StateListener listener : listeners) {
            listener.onStateChanged(state, action);
        }
    }

    public void whenReady(ResultCallback callback) {
        synchronized (this) {
            // Checking and queueing under the same lock that onFinish holds means a callback is
            // either queued before the flag flips or sees ready as true, so none is missed.
            if (!ready) {
                readyCallbacks.add(callback);
                return;
            }
        }
        // Already ready: the callback runs at once on the caller's thread, outside the lock.
        callback.onResult(1);
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /** Module init has finished: the waiting callbacks and the registered ad-source config are told. */
    @Override
    public void onFinish() {
        ArrayList<ResultCallback> callbacks;
        synchronized (this) {
            // Sets the flag and drains the queue in one locked step, then runs the callbacks
            // outside the lock; a second call finds the queue empty.
            ready = true;
            callbacks = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
        }
        for (ResultCallback callback : callbacks) {
            callback.onResult(1);
        }
        // The registered ad-source config is told only after every waiting callback has run.
        if (ServiceRegistry.sourceConfig != null) {
            ServiceRegistry.sourceConfig.onFinish();
        }
    }

    public void showSplash() {
        Activity top = getTopActivity();
        // Without a tracked activity the launch uses the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context context = top != null ? top : application;
        Intent intent = new Intent().setClassName(context, "com.daldavel.AdSplashActivity");
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setLoggingEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing and then adding moves an activity already in the list to the end instead of
        // adding it twice, which makes it the top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Removed here so that a destroyed activity is never returned as the top.
        activities.remove(activity);
    }
}
