/*
 * Runs an HTTP DNS client whose setup happens in the background and whose lookups are refused
 * until that setup finishes. init stores the options and context, moves state from INIT to
 * INITIALIZING and submits an InitTask to the executor. That task builds the config, parameter
 * store, HTTP client, collector hookup, network listener and cache, then sets READY. Every sync
 * and async lookup goes through doResolve or doResolveAsync, which check readiness, host validity,
 * degradation, the whitelist and the mode bits before running a call. enqueue and onTaskFinished
 * share two deques under the manager's lock, so at most maxConcurrent queued tasks run at once.
 */
package com.vivo.httpdns.core;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.cache2.DnsCache;
import com.vivo.httpdns.call.AbstractHttpCall;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.DnsHttpRequest;
import com.vivo.httpdns.http.HttpClient2;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.network.NetworkChangeMonitor;
import com.vivo.httpdns.params.CacheStore;
import com.vivo.httpdns.params.DnsParams;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.timing.RequestTimingListener;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.NetworkStateHelper;
import com.vivo.httpdns.util.PackageInfoHelper;
import com.vivo.httpdns.util.ProcessNameResolver;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * The core manager of HttpDNS component
 */
public class HttpDnsManager implements HttpClient {
    private static final String TAG = null;

    /**
     * Holds the application context when one is available, otherwise the context passed to init;
     * it stays null until init gets a non-null context.
     */
    private Context context;

    private ConfigOptions options;

    /**
     * Set only from non-null options, so a default-options init leaves it at its previous value
     * (null on first use), and that value goes to configManager.init and DnsParams.
     */
    private String appKey;

    private final ConfigManager configManager = new ConfigManager(this);

    /**
     * Created inside InitTask, so it is null while state is INIT or INITIALIZING; setCollector can
     * pass that null to the collector.
     */
    private CacheStore store;

    /**
     * Null until InitTask runs; resolve and prefetch paths only dereference it after checking for
     * READY.
     */
    private HttpClient2 httpClient;

    private DnsCache resolver;

    private BaseCollector collector;

    /**
     * Optional; when null, shouldBlock never degrades a host.
     */
    private DegradationFilter degradationFilter;

    /**
     * Volatile because InitTask writes READY on an executor thread while lookups read it on caller
     * threads; the write comes after every other InitTask assignment, so a reader that sees READY
     * also sees those fields.
     */
    private volatile int state = ClientState.INIT;

    /**
     * Built synchronously in init, so getStorage returns it even before InitTask has run.
     */
    private ProcessNameResolver storage;

    /**
     * Cap on tasks in runningQueue; enqueue and onTaskFinished never start a task that would push
     * the count past it.
     */
    private int maxConcurrent = 16;

    /**
     * Both deques are read and changed only while holding this manager's monitor (the synchronized
     * block in enqueue and the synchronized onTaskFinished).
     */
    private final Deque<NamedTask> waitingQueue = new ArrayDeque<NamedTask>();
    private final Deque<NamedTask> runningQueue = new ArrayDeque<NamedTask>();
    private final ExecutorService executor = ThreadPools.newCachedThreadPool();

    /**
     * Stays null unless setApiInterface is called while internal logging is enabled.
     */
    private ApiInterface apiInterface;

    /**
     * States only move forward: init sets INITIALIZING and InitTask sets READY, and no code here
     * ever sets INIT again.
     */
    public interface ClientState {

        int INIT = 0;
        int INITIALIZING = 1;
        int READY = 2;
    }

    /**
     * Background initialisation job; its own context field shadows the manager's field, which is
     * why execute qualifies the manager's context with HttpDnsManager.this.
     */
    public class InitTask extends NamedTask {
        public final Context context;

        public InitTask(String name, Object[] params, Context context) {
            super(name, params);
            this.context = context;
        }

        @Override
        public void execute() {
            // Order matters: the config must be initialised before DnsParams and HttpClient2 read
            // getConfig, and the store must exist before the collector and client receive it.
            configManager.init(HttpDnsManager.this.context, appKey);
            store = new DnsParams(HttpDnsManager.this.context, appKey, configManager.getConfig());
            httpClient = new HttpClient2(configManager.getConfig(), store);
            if (collector != null) {
                collector.init(HttpDnsManager.this.context, configManager.getConfig(), store);
            }
            // Network monitoring starts only once the client and store are in place, so a change
            // event never sees them null; the resolver is created after this registration.
            new NetworkChangeMonitor(HttpDnsManager.this.context).registerListener(new NetworkListener(this));//注册网络监控
            resolver = new DnsCache(HttpDnsManager.this.context, appKey, HttpDnsManager.this);
            // The remote config request is made before READY is published, but nothing here waits
            // for its answer.
            configManager.requestConfig();
            // Published last so that any thread seeing READY finds httpClient, store and resolver
            // already set.
            state = ClientState.READY;
            StringBuilder sb = new StringBuilder();
            // The unqualified context here is InitTask's field, the raw context given to init, not
            // the application context stored on the manager.
            sb.append(StringDecoder.decrypt2(new byte[]{}, 23)).append(PackageInfoHelper.getPackageOrDefault(context, appKey));
            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 125), sb.toString());
        }
    }


    /**
     * Returns true once setup has been submitted, not when it finishes; lookups made before
     * InitTask sets READY return null or report failure code 0. A second call returns true without
     * starting setup again, but it still replaces options, collector and context first.
     */
    public boolean init(Context context, ConfigOptions options) {
        // Default options carry sensitive flag 0; appKey is not touched on this path.
        if (options == null) {
            ConfigOptions configOptions = new ConfigOptions.Builder()
                    .setSensitiveFlag(0)
                    .build();
            this.options = configOptions;
            collector = configOptions.getCollector();
        } else {
            this.options = options;
            appKey = options.getAppKey();
            collector = options.getCollector();
        }

        // Options and collector are already stored when this rejects a null context, so a failed
        // call still changes them.
        if (context == null) {
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 11), StringDecoder.decrypt2(new byte[]{}, 174));
            return false;
        }
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        if (state != ClientState.INIT) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 22), XorStringDecoder.decodeXor(new byte[]{}, 192));
            }
            return true;
        }
        state = ClientState.INITIALIZING;
        HttpDnsLogger.init(this.context, false);
        storage = new ProcessNameResolver(this.context);
        // The task receives the caller's context argument; its setup steps use the manager's
        // application context instead.
        executor.execute(new InitTask(StringDecoder.decrypt2(new byte[]{}, 44), new Object[]{}, context));
        return true;
    }

    /**
     * Uses mode 14 (bits 2, 4 and 8), so non-whitelisted hosts are still sent; it returns an empty
     * array, never null, on any failure or an empty record.
     */
    public String[] resolveIps(String host) {
        Response2 response = doResolve(host, 14, false, null);
        return response != null && response.getRecord() != null && !response.getRecord().isEmpty()
                ? response.getRecord().getIps() : new String[]{};
    }

    /**
     * A non-empty record gives code 0; a response without usable records keeps the server's code
     * and message; no response at all (not ready, blocked, rejected or IOException) gives
     * DnsResult.empty.
     */
    public DnsResult resolveDnsResult(String host) {
        Response2 response = doResolve(host, 14, false, null);
        if (response != null) {
            DnsResult dnsResult;
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                dnsResult = new DnsResult(response.getRecord());
                dnsResult.setCode(0).setMsg(XorStringDecoder.decodeXor(new byte[]{}, 53));
            } else {
                dnsResult = new DnsResult(host, new String[]{});
                dnsResult.setCode(response.getCode()).setMsg(response.getMsg());
            }

            return dnsResult;
        } else {
            return DnsResult.empty(host);
        }
    }

    /**
     * Starts the task at once if fewer than maxConcurrent are running, otherwise parks it; for
     * example, with 16 running, the 17th waits until onTaskFinished frees a slot.
     */
    @Override
    public void enqueue(NamedTask task) {
        synchronized (this) {
            if (runningQueue.size() < maxConcurrent) {
                runningQueue.add(task);
                executor.execute(task);
            } else {
                waitingQueue.add(task);
            }
        }
    }

    @Override
    public ProcessNameResolver getStorage() {
        return storage;
    }

    @Override
    public DnsCache getResolver() {
        return resolver;
    }

    @Override
    public BaseCollector getCollector() {
        return collector;
    }

    @Override
    public ConfigManager getConfig() {
        return configManager;
    }

    @Override
    public HttpClient2 getHttpClient() {
        return this.httpClient;
    }

    /**
     * Warms a host by running a blocking call on the caller's thread and only logging the outcome.
     * Unlike doResolve it does not refresh an expired config, and it sends non-whitelisted hosts
     * (only flagged) whatever their mode.
     */
    @Override
    public void prefetch(String hostName) {
        if (state != ClientState.READY) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decrypt2(new byte[]{}, 40)).append(hostName).append(XorStringDecoder.decodeXor(new byte[]{}, 153));
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 14), sb.toString());
            }
            return;
        }
        if (TextUtils.isEmpty(hostName)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 43), XorStringDecoder.decodeXor(new byte[]{}, 50));
            }
            return;
        }

        if (shouldBlock(hostName, null)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decrypt2(new byte[]{}, 39)).append(hostName);
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 27), sb.toString());
            }

            return;
        }

        // The request is built before the whitelist check so the check can flag it rather than
        // drop it.
        HttpRequest request = httpClient.newRequest(hostName);
        if (!isInWhiteList(hostName, configManager.getConfig())) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 246)).append(hostName).append(XorStringDecoder.decodeXor(new byte[]{}, 117));
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 9), sb.toString());
            }
            request.setNotInWhiteList(true);
        }
        try {
            Response2 response = (Response2) httpClient.newCall(this, request, new RequestTimingListener(collector)).execute();
            if (response == null || response.getRecord() == null) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 197), XorStringDecoder.decodeXor(new byte[]{}, 246) + hostName);
                }

            } else if (response.getRecord().isEmpty()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 230), XorStringDecoder.decodeXor(new byte[]{}, 155) + hostName);
                }
            } else if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 84), StringDecoder.decrypt2(new byte[]{}, 204) + hostName);
            }
        } catch (IOException e) {
            // This failure is logged even when internal logging is off, unlike every other message
            // in this method.
            HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 103), StringDecoder.decrypt2(new byte[]{}, 163) + hostName +
                    StringDecoder.decrypt2(new byte[]{}, 106) + e.toString());
        }
    }

    @Override
    public void onConfigEvent(AbstractHttpCall httpCall) {

    }

    /**
     * Removes the finished task, then moves waiting tasks to running in FIFO order until the cap
     * is met. For example, 16 running and 3 waiting drops to 15, one task is started, the count is
     * 16 again and the loop stops. Parked tasks only start from here, so a task that is never
     * reported keeps its slot.
     */
    @Override
    public synchronized void onTaskFinished(NamedTask task) {
        runningQueue.remove(task);
        if (runningQueue.size() >= maxConcurrent) {
            return;
        }
        if (waitingQueue.isEmpty()) {
            return;
        }
        for (Iterator<NamedTask> iterator = waitingQueue.iterator(); iterator.hasNext(); ) {
            NamedTask task2 = iterator.next();
            // Removing through the iterator keeps the loop valid while the deque shrinks.
            iterator.remove();
            runningQueue.add(task2);
            executor.execute(task2);
            if (runningQueue.size() >= maxConcurrent) {
                break;
            }
        }
    }

    /**
     * Same outcome rules as resolveIps, but the caller's modeId controls the whitelist, HTTP-only
     * and resolve-flag handling in doResolve.
     */
    public String[] resolveIpsWithMode(String host, int modeId) {
        Response2 response = doResolve(host, modeId, false, null);
        return response != null && response.getRecord() != null && !response.getRecord().isEmpty()
                ? response.getRecord().getIps() : new String[]{};
    }

    /**
     * Sends the caller's sparams with the request via withIps; the result mapping is the same as
     * in resolveDnsResult.
     */
    public DnsResult resolveDnsResultWithIps(String host, String[] sparams) {
        Response2 response = doResolve(host, 14, true,
                sparams);
        if (response != null) {
            DnsResult dnsResult;
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                dnsResult = new DnsResult(response.getRecord());
                dnsResult.setCode(0).setMsg(StringDecoder.decrypt2(new byte[]{}, 214));
            } else {
                dnsResult = new DnsResult(host, new String[]{});
                dnsResult.setCode(response.getCode()).setMsg(response.getMsg());
            }

            return dnsResult;
        } else {
            return DnsResult.empty(host);
        }
    }

    /**
     * Returns null for not-ready, blocked hosts, mode rejections and IOException, and returns the
     * response as is (even with an empty record) so callers can read its code and message. For
     * example, modeId 14 lets a non-whitelisted host through, flagged, with resolve flags 14,
     * while modeId 4 rejects it because bit 2 is clear.
     */
    private Response2 doResolve(String host, int modeId, boolean withIps, String[] sparams) {
        if (state != ClientState.READY) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 44)).append(host).append(StringDecoder.decrypt2(new byte[]{}, 34));
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 218), sb.toString());
            }
            return null;
        }
        // The whitelist, HTTP-only and provider checks below use this Config object read before
        // the expiry check, not one fetched after refresh.
        Config config = configManager.getConfig();

        if (this.apiInterface != null) {
            this.apiInterface.doRequestIpsByHostSync(config);
        }
        if (configManager.isExpired()) {
            configManager.refresh();
        }


        // Passing a null callback makes shouldBlock only log, since this sync path reports failure
        // by returning null.
        if (shouldBlock(host, null)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decrypt2(new byte[]{}, 59)).append(host).append(StringDecoder.decrypt2(new byte[]{}, 1));
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 153), sb.toString());
            }
            return null;
        }

        // Assumes newRequest returns a DnsHttpRequest; any other HttpRequest type fails this cast
        // with ClassCastException.
        DnsHttpRequest request = (DnsHttpRequest) httpClient.newRequest(host);

        if (withIps) {
            request.setWithIps(true);
            request.setIps(sparams);
        }

        if (!isInWhiteList(host, config)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 79)).append(host).append(StringDecoder.decrypt2(new byte[]{}, 229));
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 229), sb.toString());
            }
            request.setNotInWhiteList(true);
            // Bit 2 of modeId permits non-whitelisted hosts; without it the lookup stops here,
            // before the HTTP-only check.
            if ((modeId & 2) == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 25), StringDecoder.decrypt2(new byte[]{}, 136));
                }
                return null;
            }
        }

        // An exact comparison, so HTTP-only handling applies only to modeId 4; for example, modeId
        // 6 goes on with flags 6 and no HTTP-only setting.
        if (modeId == 4) {
            if (!config.isAllowHttpOnly()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 153), StringDecoder.decrypt2(new byte[]{}, 15));
                }
                return null;
            }
            request.setHttpOnly(true);
            if (config.getProvider() == 1) {
                request.addParam(XorStringDecoder.decodeXor(new byte[]{}, 134), XorStringDecoder.decodeXor(new byte[]{}, 182));
            }
        }
        // Masking with 14 keeps bits 2, 4 and 8 and drops the rest; modeId 15 becomes 14 and
        // modeId 1 becomes 0.
        request.setResolveFlags(modeId & 14);

        try {
            // Blocks the caller until the call completes.
            Response2 response = (Response2) httpClient.newCall(this, request, new RequestTimingListener(collector)).execute();
            if (HttpDnsLogger.internalLogEnabled) {
                if (response == null || response.getRecord() == null) {
                    HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 125), XorStringDecoder.decodeXor(new byte[]{}, 107) + host + StringDecoder.decrypt2(new byte[]{}, 58));
                } else if (!response.getRecord().isEmpty()) {
                    HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 193), StringDecoder.decrypt2(new byte[]{}, 5) + host + XorStringDecoder.decodeXor(new byte[]{}, 129));
                } else {
                    HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 91), XorStringDecoder.decodeXor(new byte[]{}, 55) + host + StringDecoder.decrypt2(new byte[]{}, 79));
                }
            }
            return response;
        } catch (IOException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 224), StringDecoder.decrypt2(new byte[]{}, 247) + host + XorStringDecoder.decodeXor(new byte[]{}, 79)
                        + e.toString());
            }
            return null;
        }
    }

    /**
     * Async form of doResolve; each early stop reports through callback: 0 for not ready, 3 or 4
     * from shouldBlock, 7 for mode or HTTP-only rejection. A null callback makes it return
     * silently. Results reach callers only through resultHandler, so a null handler means a
     * successful call goes unreported.
     */
    private void doResolveAsync(String host, int modeId, boolean withIps, String[] sparams, final Callback callback,
                                final ResultHandler<Response2> resultHandler) {
        if (callback == null) {
            String format = XorStringDecoder.decodeXor(new byte[]{}, 142) + host + XorStringDecoder.decodeXor(new byte[]{}, 152);
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 140), format);
            }

            return;
        }
        if (state != ClientState.READY) {
            String format = XorStringDecoder.decodeXor(new byte[]{}, 197) + host + XorStringDecoder.decodeXor(new byte[]{}, 215);
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 19), format);
            }

            callback.failed(0, XorStringDecoder.decodeXor(new byte[]{}, 85) + host);
            return;
        }
        final Config config = configManager.getConfig();
        if (this.apiInterface != null) {
            this.apiInterface.doRequestIpsByHostAsync(config);
        }
        // Unlike doResolve, the branch where the config is still current is logged too.
        if (configManager.isExpired()) {
            configManager.refresh();
        } else if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 142), XorStringDecoder.decodeXor(new byte[]{}, 124));
        }

        // Here shouldBlock gets the callback, so it reports the reason itself and this method only
        // returns.
        if (shouldBlock(host, callback)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 12)).append(host).append(StringDecoder.decrypt2(new byte[]{}, 86));
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 46), sb.toString());
            }
            return;
        }

        DnsHttpRequest request = (DnsHttpRequest) httpClient.newRequest(host);
        if (withIps) {
            request.setWithIps(true);
            request.setIps(sparams);
        }

        if (!isInWhiteList(host, config)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decrypt2(new byte[]{}, 189)).append(host).append(StringDecoder.decrypt2(new byte[]{}, 91));
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 240), sb.toString());
            }
            request.setNotInWhiteList(true);
            if ((modeId & 2) == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 119), XorStringDecoder.decodeXor(new byte[]{}, 224));
                }

                callback.failed(7, StringDecoder.decrypt2(new byte[]{}, 167));
                return;
            }

        }

        if (modeId == 4) {
            if (!config.isAllowHttpOnly()) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 8), XorStringDecoder.decodeXor(new byte[]{}, 138));
                }
                callback.failed(7, XorStringDecoder.decodeXor(new byte[]{}, 185));
                return;
            }
            request.setHttpOnly(true);
            if (config.getProvider() == 1) {
                request.addParam(StringDecoder.decrypt2(new byte[]{}, 238), XorStringDecoder.decodeXor(new byte[]{}, 110));
            }
        }
        request.setResolveFlags(modeId & 14);
        // The call is queued rather than executed, so this method returns before any Callback2
        // method runs.
        httpClient.newCall(this, request, new RequestTimingListener(collector)).enqueue
                (new Callback2<Response2>() {
                    @Override
                    public void succeed(Response2 response) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            if (response == null) {
                                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 134),
                                        StringDecoder.decrypt2(new byte[]{}, 12) + host + StringDecoder.decrypt2(new byte[]{}, 191));

                            } else if (response.getRecord() == null || response.getRecord().isEmpty()) {
                                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 244), XorStringDecoder.decodeXor(new byte[]{}, 233) + host + StringDecoder.decrypt2(new byte[]{}, 68));

                            } else {
                                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 132), StringDecoder.decrypt2(new byte[]{}, 86) + host + StringDecoder.decrypt2(new byte[]{}, 87));

                            }
                        }
                        if (resultHandler != null) {
                            resultHandler.handle(response);
                        }
                    }

                    @Override
                    public void failed(int code, String cause) {
                        if (HttpDnsLogger.internalLogEnabled) {
                            String result = XorStringDecoder.decodeXor(new byte[]{}, 30) + host + XorStringDecoder.decodeXor(new byte[]{}, 74) + code + StringDecoder.decrypt2(new byte[]{}, 70) + cause;
                            HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 46), result);
                        }
                        // The transport's code and cause are only logged; the caller always sees
                        // code 6 and the host.
                        callback.failed(6, StringDecoder.decrypt2(new byte[]{}, 215) + host);
                    }
                });
    }


    /**
     * The handler maps a missing response to 6, a missing or empty record to 5, and otherwise
     * hands back the record's IPs.
     */
    public void resolveAsync(final String host, final Callback callback) {
        ResultHandler<Response2> responseHandler = new ResultHandler<Response2>() {

            @Override
            public void handle(Response2 response) {
                if (response == null) {
                    callback.failed(6, XorStringDecoder.decodeXor(new byte[]{}, 142) + host);
                } else if (response.getRecord() == null || response.getRecord().isEmpty()) {
                    callback.failed(5, StringDecoder.decrypt2(new byte[]{}, 60) + host);
                } else {
                    String[] ips = response.getRecord().getIps();

                    callback.succeed(ips);
                }
            }
        };
        doResolveAsync(host, 14, false, null, callback, responseHandler);
    }

    /**
     * Same mapping as resolveAsync, with the caller's modeId passed on to doResolveAsync.
     */
    public void resolveAsyncWithMode(final String host, int modeId,
                                     final Callback callback) {
        ResultHandler<Response2> handler = new ResultHandler<Response2>() {

            @Override
            public void handle(Response2 response) {
                if (response == null) {
                    callback.failed(6, XorStringDecoder.decodeXor(new byte[]{}, 138) + host);
                } else if (response.getRecord() == null || response.getRecord().isEmpty()) {
                    callback.failed(5, StringDecoder.decrypt2(new byte[]{}, 80) + host);
                } else {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                }
            }
        };
        doResolveAsync(host, modeId, false, null, callback, handler);
    }

    /**
     * Unlike resolveAsync, a response with no usable records passes the server's own code and
     * message on instead of code 5.
     */
    public void resolveAsyncDns(final String host, final DnsCallback<DnsResult> callback) {
        ResultHandler<Response2> handler = new ResultHandler<Response2>() {
            @Override
            public void handle(Response2 response) {
                if (response == null) {
                    callback.failed(6, XorStringDecoder.decodeXor(new byte[]{}, 75) +
                            host);
                } else if (response.getRecord() == null || response.getRecord().isEmpty()) {
                    callback.failed(response.getCode(), response.getMsg());
                } else {
                    DnsResult dnsResult = new DnsResult(response.getRecord());
                    dnsResult.setCode(0).setMsg(StringDecoder.decrypt2(new byte[]{}, 162));
                    callback.succeed(dnsResult);
                }
            }
        };

        doResolveAsync(host, 14, false, null, callback, handler);
    }

    /**
     * Same mapping as resolveAsyncDns, with sparams sent with the request.
     */
    public void resolveAsyncDnsWithIps(final String host, String[] sparams, final DnsCallback<DnsResult> callback) {
        ResultHandler<Response2> handler = new ResultHandler<Response2>() {
            @Override
            public void handle(Response2 response) {
                if (response == null) {
                    callback.failed(6, XorStringDecoder.decodeXor(new byte[]{}, 120) + host);
                } else if (response.getRecord() == null || response.getRecord().isEmpty()) {
                    callback.failed(response.getCode(), response.getMsg());
                } else {
                    DnsResult dnsResult = new DnsResult(response.getRecord());
                    dnsResult.setCode(0).setMsg(StringDecoder.decrypt2(new byte[]{}, 110));
                    callback.succeed(dnsResult);
                }

            }
        };
        doResolveAsync(host, 14, true, sparams, callback, handler);
    }

    /**
     * Consulted each time shouldBlock runs, so a change affects later lookups; null turns
     * degradation off.
     */
    public void setDegradationFilter(DegradationFilter degradationFilter) {
        this.degradationFilter = degradationFilter;
    }

    /**
     * Before init the collector is only stored, and init then replaces it with the collector from
     * its options. After init it is set up at once, with a store that is still null if InitTask
     * has not run yet.
     */
    public void setCollector(BaseCollector collector) {
        this.collector = collector;
        if (context == null) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 196), StringDecoder.decrypt2(new byte[]{}, 213));
            }

        } else if (collector == null) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 113), XorStringDecoder.decodeXor(new byte[]{}, 204));
            }

        } else {
            collector.init(context, configManager.getConfig(), store);
        }

    }

    public void setOptions(ConfigOptions options) {
        this.options = options;
        // Sensitive flag 0 is passed as true; this uses the stored context, which is null before a
        // successful init.
        NetworkStateHelper.refreshNetworkDetail(this.context, options.getSensitiveFlag() == 0);
    }

    /**
     * The interface is kept only if internal logging is enabled at the time of this call;
     * otherwise it is dropped and doResolve skips the hook.
     */
    public void setApiInterface(ApiInterface apiInterface) {
        if (HttpDnsLogger.internalLogEnabled) {
            this.apiInterface = apiInterface;
        }

    }

    /**
     * Checks run in order: invalid host, then IPv4 literal, then the degradation filter. The first
     * match stops the rest and, when a callback is given, reports code 3, 3 or 4.
     */
    private boolean shouldBlock(String host, Callback callback) {
        if (!DnsUtils.isValidHost(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 5)).append(host);
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 137), sb.toString());
            }

            if (callback != null) {
                callback.failed(3, StringDecoder.decrypt2(new byte[]{}, 246));
            }
            return true;
        } else if (DnsUtils.isIpv4(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 23)).append(host);
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 105), sb.toString());
            }

            if (callback != null) {
                callback.failed(3, XorStringDecoder.decodeXor(new byte[]{}, 242));
            }
            return true;
        } else if (degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(host)) {
            if (HttpDnsLogger.internalLogEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decodeXor(new byte[]{}, 158)).append(host);
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 137), sb.toString());
            }

            if (callback != null) {
                callback.failed(4, StringDecoder.decrypt2(new byte[]{}, 116));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty whitelist matches nothing. Each non-blank entry is compared with the host first by
     * exact trimmed equality, then as a regular expression via String.matches on the untrimmed
     * entry. An entry that is not a valid pattern makes matches throw PatternSyntaxException.
     */
    private boolean isInWhiteList(String host, Config config) {
        List<String> hosts = config.getWhiteList();
        if (hosts.isEmpty()) {
            return false;
        }
        for (String domain : hosts) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            // Entries with this prefix get another prefix put in front before both comparisons, so
            // the rewritten form is what the host is tested against.
            if (domain.startsWith(StringDecoder.decrypt2(new byte[]{}, 39))) {
                domain = XorStringDecoder.decodeXor(new byte[]{}, 88) + domain;
            }
            if (domain.trim().equals(host)) {
                return true;
            }
            if (host.matches(domain)) {
                return true;
            }
        }
        return false;
    }

}
