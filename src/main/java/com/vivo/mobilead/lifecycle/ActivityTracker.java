/*
 * Tracks which activities exist and whether the app is in the foreground, and shows an install tip
 * for packages recorded earlier through addCacheEntry. Application lifecycle callbacks keep a
 * stack of activity class names, the background flag and currentActivity, all on the main thread.
 * Package entries live in cacheEntries and are changed through posts to a single worker thread.
 * PackageReceiver calls onPackageAdded, which marks the entry and may post a tip to the main
 * thread. registerLifecycle must run first so that currentActivity is set, because registering the
 * receiver and showing tips both return early without it.
 */
package com.vivo.mobilead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.manager.BackgroundManager;
import com.vivo.mobilead.util.ActivityTip;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 *  应用内生命周期监听
 */
public class ActivityTracker {

    /**
     * Lets at most one receiver be registered at a time: it is raised only from zero, on the
     * worker thread, and lowered in unregisterPackageReceiver.
     */
    private AtomicInteger receiverCount = new AtomicInteger(0);
    private static final String TAG = StringDecoder.decrypt2(new byte[]{}, 51);
    /**
     * Keyed by package name; insertion order decides which installed entry is tried first for a
     * tip.
     */
    private LinkedHashMap<String, CacheEntry> cacheEntries = new LinkedHashMap<>();
    /**
     * Time the last tip was scheduled; it starts at zero, so the first idle check passes.
     */
    private long lastActiveTime;
    private PackageReceiver receiver;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is initialized only on its first use, and the JVM does that once, so a
     * single tracker and worker thread are created.
     */
    public static class InstanceHolder {
        private static final ActivityTracker instance = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return instance;
        }
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The thread must be started before getLooper, which gives no looper for a thread that is not
     * alive; field initializers have already created workerThread by this point.
     */
    private ActivityTracker() {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public void onPackageAdded(String packageName) {

        workerHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                CacheEntry cacheEntry = cacheEntries.get(packageName);
                if (cacheEntry == null) {
                    return;
                }
                // The entry is marked even when no tip follows, so a later call can still pick it
                // up in the loop below.
                cacheEntry.setInstalled(true);

                long deltaTime = System.currentTimeMillis() - lastActiveTime;

                // With the default five minutes and a last tip three minutes ago, deltaTime is
                // 180000, which is not greater than 300000, so nothing is shown and the entry
                // stays in the map.
                boolean invalidTime = deltaTime > idleThresholdMillis;

                if (isForeground() && invalidTime) {
                    try {
                        // Iterates over a copy because removeCacheEntry changes the live map,
                        // which would break iteration over it.
                        for (Map.Entry<String, CacheEntry> entry : new LinkedHashMap<>(cacheEntries).entrySet()) {
                            CacheEntry value = entry.getValue();
                            if (value.isInstalled()) {
                                String key = entry.getKey();
                                // Installed entries are removed whether or not they get a tip; one
                                // added twelve minutes ago is dropped and the loop moves on.
                                removeCacheEntry(key);
                                if (System.currentTimeMillis() - value.getAddTime() <= 10 * 60 * 1000) {
                                    // Set before posting the tip so that the next one waits a full
                                    // idleThresholdMillis.
                                    lastActiveTime = System.currentTimeMillis();
                                    showInstallTip(key);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(StringDecoder.decrypt2(new byte[]{}, 56), new StringBuilder().append(XorStringDecoder.decodeXor(new byte[]{}, 44)).append(e.getMessage()).toString());
                    }
                    // The receiver is released only on this foreground, idle-expired path, once no
                    // entries remain.
                    if (cacheEntries.size() == 0) {
                        unregisterPackageReceiver();
                    }
                }
            }
        });

    }

    public String getTopActivityName() {
        // The last name is the most recently created activity class still on the stack, or an
        // empty string when there is none.
        return activityStack.isEmpty() ? "" : activityStack.getLast();
    }

    private void removeCacheEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cacheEntries.remove(key);
    }

    private boolean inBackground = false;

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isForeground() {
        return !inBackground;
    }

    private final LinkedList<String> activityStack = new LinkedList<>();

    public LinkedList<String> getActivityStack() {
        return activityStack;
    }

    private StateListener listener;

    private Activity currentActivity;

    private ActivityTip activityTip;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying any activity dismisses the current tip, not only the activity that shows
            // it.
            if (activityTip != null) {
                activityTip.dismiss();
                activityTip = null;
            }

            removeActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only a pause of the activity whose name is last on the stack counts; isTopActivity
            // also answers true for an empty stack or an unnamed activity.
            if (!isTopActivity(activity)) {
                return;
            }
            inBackground = true;
            if (listener != null) {
                listener.onBackground();
            }

            BackgroundManager.getInstance().onBackground();
            BackgroundManager.getInstance().setForeground(!inBackground);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Unlike pause, any resumed activity sets the foreground state and becomes
            // currentActivity.
            inBackground = false;
            if (listener != null) {
                listener.onForeground();
            }

            BackgroundManager.getInstance().onForeground();
            BackgroundManager.getInstance().setForeground(!inBackground);
            currentActivity = activity;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    private void addActivity(Activity activity) {
        // Entries are simple class names, so two live instances of one class share a single entry,
        // and destroying either removes it.
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }
        String activityName = activity.getClass().getSimpleName();
        if (!activityStack.contains(activityName)) {
            activityStack.add(activityName);
        }
    }

    private void removeActivity(Activity activity) {
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }
        String activityName = activity.getClass().getSimpleName();
        activityStack.remove(activityName);
    }

    public boolean isTopActivity(Activity activity) {
        if (activityStack.size() == 0 || activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String activityName = activity.getClass().getSimpleName();
        return activityName.equals(activityStack.get(activityStack.size() - 1));
    }

    public void showInstallTip(final String packageName) {
        // Checked when called; the posted task reads currentActivity again later on the main
        // thread.
        if (currentActivity == null) {
            return;
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    String label = loadAppLabel(packageName);
                    // An empty label means the package could not be resolved, and then no tip is
                    // shown.
                    if (TextUtils.isEmpty(label)) {
                        return;
                    }
                    // Only one tip is kept: an older one is dismissed before it is replaced.
                    if (activityTip != null) {
                        activityTip.dismiss();
                    }
                    activityTip = new ActivityTip(currentActivity);
                    activityTip.show(packageName, label);
                } catch (Exception e) {
                    LogUtil.e(StringDecoder.decrypt2(new byte[]{}, 107), StringDecoder.decrypt2(new byte[]{}, 102));
                }
            }
        });

    }

    private String loadAppLabel(String packageName) {
        if (currentActivity == null) {
            return "";
        }
        PackageManager pm = currentActivity.getApplicationContext().getPackageManager();
        try {
            // An unknown package makes getApplicationInfo throw; this is caught, so the method
            // gives an empty string.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return pm.getApplicationLabel(ai).toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private HandlerThread workerThread = new HandlerThread(XorStringDecoder.decodeXor(new byte[]{}, 194));
    private Handler workerHandler;

    // 两次安装提示之间的最小间隔
    private long idleThresholdMillis = 5 * 60 * 1000;

    /**
     * Negative values are ignored; with zero, any positive time since the last tip allows a new
     * one.
     */
    public void setIdleThresholdMillis(long delta) {
        if (delta < 0) {
            return;
        }
        idleThresholdMillis = delta;
    }

    private boolean enabled = true;

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * enabled is read on the caller's thread at post time, so disabling later does not cancel a
     * task that is already queued.
     */
    public void addCacheEntry(final String key) {
        if (!enabled) {
            return;
        }
        workerHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                // An existing entry is kept as it is, so adding a key again does not reset its
                // ten-minute window or its installed flag.
                if (cacheEntries.get(key) == null) {
                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.setPackageName(key);
                    cacheEntry.setAddTime(System.currentTimeMillis());
                    cacheEntry.setInstalled(false);
                    cacheEntries.put(key, cacheEntry);
                }
            }
        });
    }

    public void registerPackageReceiver() {
        if (!enabled) {
            return;
        }

        if (currentActivity == null) {
            return;
        }

        workerHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Reading and raising the count are separate steps, but both run on the one worker
                // thread, so registration tasks cannot interleave.
                if (receiverCount.get() == 0) {
                    receiverCount.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    String action = StringDecoder.decrypt2(new byte[]{}, 246);
                    filter.addAction(action);
                    filter.addDataScheme(XorStringDecoder.decodeXor(new byte[]{}, 175));
                    receiver = new PackageReceiver();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                        } else {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter);
                        }
                    } catch (Exception e) {
                        LogUtil.e(XorStringDecoder.decodeXor(new byte[]{}, 54), StringDecoder.decrypt2(new byte[]{}, 227));
                    }
                }
            }
        });

    }

    /**
     * Runs on the caller's thread; onPackageAdded calls it from the worker thread. The count is
     * lowered even when unregistering throws.
     */
    public void unregisterPackageReceiver() {
        if (currentActivity == null) {
            return;
        }
        if (receiverCount.get() > 0) {
            receiverCount.decrementAndGet();
            try {
                currentActivity.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.e(TAG, XorStringDecoder.decodeXor(new byte[]{}, 148));
            }
        }
    }

    /**
     * Both methods are called from the main-thread pause and resume callbacks, before
     * BackgroundManager is told.
     */
    public interface StateListener {
        void onForeground();
        void onBackground();
    }
}
