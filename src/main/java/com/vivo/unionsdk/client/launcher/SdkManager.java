/*
 * A process-wide singleton that sets up the client SDK and stands in for it until a client is
 * loaded. init reads config, records the app type and privacy state, builds a dynamic proxy of
 * ISdkClient, may install a default HTTPS hostname verifier, and starts ClientLauncher.
 * ClientLoadCallback stores the loaded client, times each stage into a StabilityRecord and
 * continues on the UI thread. Calls on the proxy are wrapped as MethodInvoker objects and queued
 * in the shared InitDispatcher, and initSdk later gives that dispatcher the bound client and the
 * collected params. The activity tracker registered in init is drained once by collectActivities.
 */
package com.vivo.unionsdk.client.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.account.SdkStarter;
import com.vivo.unionsdk.activity.ActivityTracker;
import com.vivo.unionsdk.hostname.CertHostnameVerifier;
import com.vivo.unionsdk.init.InitDispatcher;
import com.vivo.unionsdk.init.MethodInvoker;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.manifest.SdkStartup;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class SdkManager {

    /**
     * Filled once in the static block and never changed afterwards; the extended set holds every
     * primary name plus three more.
     */
    private static final Set<String> primaryMethodNames;
    private static final Set<String> extendedMethodNames;

    /**
     * sdkClient and boundClient are set only in onClientReady, while proxyClient is built lazily
     * on the first getProxyClient call.
     */
    private ISdkClient sdkClient;
    private ISdkClient proxyClient;
    private ISdkClient boundClient;
    private Context appContext;
    private SdkInitCallback initCallback;
    /**
     * Stays 1 until init copies the value from VivoConfigInfo; the proxy passes it to SdkStarter
     * when one particular method is called.
     */
    private int appType = 1;

    /**
     * Acts as the delegate for the default verifier installed by configureHostnameVerifier, which
     * runs its own host check first.
     */
    private final HostnameVerifier hostnameVerifier = new CertHostnameVerifier(false);
    /**
     * Filled from addParam and VivoConfigInfo.appendToMap; with HashMap.put, a later value for an
     * existing key replaces the earlier one.
     */
    private final Map<String, String> params = new HashMap<>();
    private final InitDispatcher initializer = new InitDispatcher();
    /**
     * Not final because collectActivities sets it to null, after which init skips registration and
     * collectActivities returns an empty array.
     */
    private ActivityTracker statsCollector = new ActivityTracker();

    static {
        primaryMethodNames = new HashSet<>();
        primaryMethodNames.add(StringDecoder.decrypt(new byte[]{}, 223));
        primaryMethodNames.add(StringDecoder.decrypt(new byte[]{}, 225));
        primaryMethodNames.add(XorStringDecoder.decodeXor(new byte[]{}, 105));
        extendedMethodNames = new HashSet<>();
        extendedMethodNames.addAll(primaryMethodNames);
        extendedMethodNames.add(StringDecoder.decrypt(new byte[]{}, 162));
        extendedMethodNames.add(XorStringDecoder.decodeXor(new byte[]{}, 16));
        extendedMethodNames.add(StringDecoder.decrypt(new byte[]{}, 175));
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so the single instance
     * is created then.
     */
    public static class SingletonHolder {

        private static final SdkManager INSTANCE = new SdkManager();

        public static SdkManager getInstance() {
            return INSTANCE;
        }
    }

    public static SdkManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private SdkManager() {
    }

    /**
     * The proxy is built on the first call and cached, so init and every caller share the same
     * proxy instance.
     */
    public ISdkClient getProxyClient() {
        if (proxyClient == null) {
            proxyClient = createProxyClient();
        }
        return proxyClient;
    }

    /**
     * Before a client is loaded this is SdkManager's own loader; afterwards it is the loader that
     * defined the loaded client class.
     */
    public ClassLoader getClientClassLoader() {
        if (sdkClient == null) {
            return SdkManager.class.getClassLoader();
        } else {
            return sdkClient.getClass().getClassLoader();
        }
    }

    /**
     * Replaces the process-wide default verifier only when a config flag does not match a fixed
     * value and the configured package list contains this app's package name. That package check
     * is a substring test, so "com.a" also matches a list that holds "com.ab".
     */
    private void configureHostnameVerifier(Context context) {
        try {
            if (TextUtils.equals(ConfigManager.getInstance().getString(StringDecoder.decrypt(new byte[]{}, 71), StringDecoder.decrypt(new byte[]{}, 252)), XorStringDecoder.decodeXor(new byte[]{}, 198))) {
                return;
            }
            if (!ConfigManager.getInstance().getString(StringDecoder.decrypt(new byte[]{}, 78), "").contains(context.getPackageName())) {
                return;
            }
            // The host list is one string matched with contains, so a host is rejected whenever
            // its name appears anywhere in that string.
            final String hosts = ConfigManager.getInstance().getString(StringDecoder.decrypt(new byte[]{}, 24), "");
            // Rejects configured hosts and otherwise delegates to the certificate based verifier.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String str, SSLSession sSLSession) {
                    if (!TextUtils.isEmpty(hosts) && hosts.contains(str)) {
                        LOG.e(StringDecoder.decrypt(new byte[]{}, 140), XorStringDecoder.decodeXor(new byte[]{}, 189));
                        return false;
                    }
                    // If the certificate-based verifier throws, the connection is rejected instead
                    // of the exception being passed up.
                    try {
                        return SdkManager.this.hostnameVerifier.verify(str, sSLSession);
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            // Config or install errors are only logged, so init goes on with the existing default
            // verifier.
            LOG.e(XorStringDecoder.decodeXor(new byte[]{}, 61), StringDecoder.decrypt(new byte[]{}, 220), e);
        }
    }

    private ISdkClient createProxyClient() {
        // Every call on the proxy is queued for the loaded client and returns null.
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object obj, Method method, Object[] objArr) {
                // Calls to primary-named methods that DoubleCallInterceptor flags, keyed by the
                // full generic signature, are dropped here and never reach the queue.
                if (getPrimaryMethodNames().contains(method.getName()) && DoubleCallInterceptor.intercept(method.toGenericString())) {
                    LOG.e(StringDecoder.decrypt(new byte[]{}, 89), XorStringDecoder.decodeXor(new byte[]{}, 8) + method.toGenericString());
                    return null;
                }
                LOG.d(StringDecoder.decrypt(new byte[]{}, 77), XorStringDecoder.decodeXor(new byte[]{}, 49) + method.toGenericString() + XorStringDecoder.decodeXor(new byte[]{}, 90) + Helpers.isDynamicEnv());
                String name = method.getName();
                // One method name re-enables SdkStarter using the appType stored during init.
                if (TextUtils.equals(XorStringDecoder.decodeXor(new byte[]{}, 255), name)) {
                    SdkStarter.getInstance().setEnabledWithInterval(true, getAppType(SdkManager.this));
                }
                // Calls to extended-named methods also trigger the MiitIds lookup with the
                // application context, which is null if init has not run yet.
                if (getExtendedMethodNames().contains(method.getName())) {
                    MiitIds.getDeviceAvalidIds(getContext(SdkManager.this));
                }
                // The method and its arguments are queued even when no client is loaded yet; in
                // that case only a warning is logged.
                MethodInvoker invoker = new MethodInvoker(method, objArr);
                getInitializer(SdkManager.this).enqueue(invoker);
                if (getSdkClient(SdkManager.this) == null) {
                    LOG.w(StringDecoder.decrypt(new byte[]{}, 250), StringDecoder.decrypt(new byte[]{}, 160) + method.toGenericString());
                }
                return null;
            }
        };
        // The proxy is defined in SdkManager's own loader and implements only ISdkClient.
        return (ISdkClient) Proxy.newProxyInstance(SdkManager.class.getClassLoader(), new Class[]{ISdkClient.class}, invocationHandler);
    }

    /**
     * These static accessors and setters let the nested callbacks and the proxy handler reach
     * instance state; each setter returns the client it was given.
     */
    public static HostnameVerifier getHostnameVerifier(SdkManager manager) {
        return manager.hostnameVerifier;
    }

    public static Context getContext(SdkManager manager) {
        return manager.appContext;
    }

    public static ISdkClient getSdkClient(SdkManager manager) {
        return manager.sdkClient;
    }

    public static SdkInitCallback getInitCallback(SdkManager manager) {
        return manager.initCallback;
    }

    public static InitDispatcher getInitializer(SdkManager manager) {
        return manager.initializer;
    }

    public static Map<String, String> getParams(SdkManager manager) {
        return manager.params;
    }

    public static int getAppType(SdkManager manager) {
        return manager.appType;
    }

    public static Set<String> getExtendedMethodNames() {
        return extendedMethodNames;
    }

    public static ISdkClient setBoundClient(SdkManager manager, ISdkClient client) {
        manager.boundClient = client;
        return client;
    }

    public static ISdkClient setSdkClient(SdkManager manager, ISdkClient client) {
        manager.sdkClient = client;
        return client;
    }

    public static Set<String> getPrimaryMethodNames() {
        return primaryMethodNames;
    }

    /**
     * ConfigManager is initialized before anything reads config, and the proxy is created before
     * the launcher starts, so early calls have a queue to land in. vivoConfigInfo is dereferenced
     * without a null check.
     */
    public void init(final Context context, final String str, VivoConfigInfo vivoConfigInfo) {
        SdkStartup.checkInterfaceNames();
        ConfigManager.getInstance().init(context);

        final StabilityRecord record = new StabilityRecord();
        final long startTime = System.currentTimeMillis();
        appContext = context.getApplicationContext();
        CrashReporter.getInstance().init(context);
        // statsCollector is null after collectActivities, so a repeated init does not register a
        // new tracker.
        if (statsCollector != null) {
            statsCollector.register(context);
        }
        final VivoConfigInfo info = vivoConfigInfo;
        info.appendToMap(params);
        appType = info.getAppType();
        SdkStarter.getInstance().setEnabledWithInterval(info.isPassPrivacy(), info.getAppType());
        getProxyClient();
        configureHostnameVerifier(context);

        final ClientLauncher launcher = new ClientLauncher();
        // str is passed on as the app key; totalTime only covers the time until launcher.load
        // returns.
        launcher.load(context, new ClientLoadCallback(this, launcher, record, startTime, context, str, info), info.getAppType());
        record.totalTime = System.currentTimeMillis() - startTime;
    }

    /**
     * Carries the init-time state that the launcher callback needs, including the start time and
     * the stability record shared with init.
     */
    public static class ClientLoadCallback implements ClientLauncher.ClientCallback {
        final SdkManager manager;
        private final ClientLauncher launcher;
        private final StabilityRecord record;
        private final long startTime;
        final Context context;
        final String appKey;
        final VivoConfigInfo info;

        public ClientLoadCallback(SdkManager manager, ClientLauncher launcher, StabilityRecord record, long startTime, Context context, String appKey, VivoConfigInfo info) {
            this.manager = manager;
            this.launcher = launcher;
            this.record = record;
            this.startTime = startTime;
            this.context = context;
            this.appKey = appKey;
            this.info = info;
        }

        @Override
        public void onClientReady(ISdkClient client, int loadType) {
            LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 186), XorStringDecoder.decodeXor(new byte[]{}, 30) + client.getClass().getClassLoader());
            SdkManager.setSdkClient(manager, client);
            SdkManager.setBoundClient(manager, launcher.getClient());
            record.clientLoadTime = System.currentTimeMillis() - startTime;
            long reportStartTime = System.currentTimeMillis();
            StabilityReporter.report(context, loadType, record);
            InitFinishedCallback initCallback = new InitFinishedCallback(this, reportStartTime);
            ThreadUtils.runOnUiThread(new ClientReadyRunnable(this, initCallback));
        }

        /**
         * Forwards completion to the caller's callback if one is set and records how long that
         * took. The callback is read at finish time, so setInitCallback can be called after init.
         */
        public static class InitFinishedCallback implements SdkInitCallback {
            final ClientLoadCallback loadCallback;
            final long startTime;

            public InitFinishedCallback(ClientLoadCallback loadCallback, long startTime) {
                this.loadCallback = loadCallback;
                this.startTime = startTime;
            }

            @Override
            public void onInitFinished() {
                if (SdkManager.getInitCallback(loadCallback.manager) != null) {
                    SdkManager.getInitCallback(loadCallback.manager).onInitFinished();
                }
                // For example, with reportStartTime at 1000 ms and this line reached at 1250 ms,
                // callbackTime is 250.
                loadCallback.record.callbackTime = System.currentTimeMillis() - startTime;
                LOG.d(StringDecoder.decrypt(new byte[]{}, 148), XorStringDecoder.decodeXor(new byte[]{}, 14) + String.valueOf(loadCallback.record));
            }
        }
    }

    public void setInitCallback(SdkInitCallback sdkInitCallback) {
        initCallback = sdkInitCallback;
    }

    public void addParam(String str, String str2) {
        params.put(str, str2);
    }

    /**
     * Appends the config to params again, so its values replace any earlier entries with the same
     * keys. boundClient is whatever onClientReady stored, and init receives both an internal
     * logging callback and the callback from info.
     */
    public void initSdk(Context context, String appKey, VivoConfigInfo info) {
        info.appendToMap(params);
        initializer.init(boundClient, context, appKey, params, new SdkInitCallback() {
            @Override
            public void onInitFinished() {
                LOG.i(XorStringDecoder.decodeXor(new byte[]{}, 93), StringDecoder.decrypt(new byte[]{}, 84));
            }
        }, info.getInitCallback());
    }

    /**
     * Builds a four-entry map whose last value is chosen by whether eventId equals one fixed id.
     */
    public void reportEvent(Context context, String eventId, String action) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(StringDecoder.decrypt(new byte[]{}, 17), XorStringDecoder.decodeXor(new byte[]{}, 240));
        eventData.put(XorStringDecoder.decodeXor(new byte[]{}, 131), eventId);
        eventData.put(XorStringDecoder.decodeXor(new byte[]{}, 247), action);
        eventData.put(XorStringDecoder.decodeXor(new byte[]{}, 132),
                TextUtils.equals(StringDecoder.decrypt(new byte[]{}, 249), eventId)
                        ? StringDecoder.decrypt(new byte[]{}, 48) : XorStringDecoder.decodeXor(new byte[]{}, 145));
        ReportHelper.report(eventData, context);
    }

    /**
     * A one-shot call that unregisters the tracker, takes its activity infos and drops it, so any
     * later call returns a new empty SparseArray.
     */
    public SparseArray<ActivityInfo> collectActivities(Context context) {
        if (statsCollector == null) {
            return new SparseArray<>();
        }
        statsCollector.unregister(context);
        SparseArray<ActivityInfo> infos = statsCollector.getActivityInfos();
        statsCollector = null;
        return infos;
    }

}
