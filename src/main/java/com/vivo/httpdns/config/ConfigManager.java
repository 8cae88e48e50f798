/*
 * Owns the current Config of one client and replaces it wholesale from the settings on init.
 * requestConfig runs the fetch as a two-stage chain, server switching then fetching, over a
 * request whose targets are the config URLs, and logs failures instead of throwing them. isExpired
 * and refresh let callers fetch again in the background when the last fetch failed or is too old.
 */
package com.vivo.httpdns.config;

import android.content.Context;

import com.vivo.httpdns.call.AbstractHttpCall;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.chain.RealInterceptorChain;
import com.vivo.httpdns.core.HttpClient;
import com.vivo.httpdns.core.ThreadPools;
import com.vivo.httpdns.f.shift.ConfigFetcher;
import com.vivo.httpdns.f.shift.ServerShiftStage;
import com.vivo.httpdns.http.HttpCall;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.yh.qqkp2.jjdqq.vivo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a client's config: starts it from the settings (httpdns_servers, httpdns_config_urls), fetches the
 * config reply through the server-switching and fetching stages, and fetches it again once it has expired.
 */
public class ConfigManager {
    /**
     * In seconds, as isExpired multiplies it by 1000.
     */
    private static final long DEFAULT_EXPIRE_SECONDS = 3600;

    private final HttpClient client;
    private final AtomicBoolean refreshing = new AtomicBoolean();
    /**
     * Before init, a config with no servers and no URLs; volatile because init may replace it
     * while other threads read it.
     */
    private volatile Config config = new Config(new String[0], new String[0]);

    public ConfigManager(HttpClient client) {
        this.client = client;
    }

    /**
     * Builds a fresh Config each time, so values set by an earlier reply are lost until the next
     * fetch.
     */
    public void init(Context context, String appKey) {
        config = new Config(split(context.getString(R.string.httpdns_servers)),
                split(context.getString(R.string.httpdns_config_urls)));
    }

    public Config getConfig() {
        return config;
    }

    /** Fetches the config reply now, trying the config servers in turn. */
    public void requestConfig() {
        // Read once so startFetch, the request and the stages all work on the same Config even if
        // init replaces the field meanwhile.
        Config current = config;
        current.startFetch();
        // Chain order: ServerShiftStage runs at index 0 and either answers or hands on to
        // ConfigFetcher at index 1.
        List<Interceptor<Config>> stages = Arrays.<Interceptor<Config>>asList(new ServerShiftStage(), new ConfigFetcher());
        try {
            new ConfigCall(client, new HttpCall(current.getConfigUrls(), current), current, stages).execute();
        } catch (IOException | RuntimeException e) {
            HttpDnsLogger.errorWithThrowable("ConfigManager", "config fetch failed", e);
        }
    }

    public boolean isExpired() {
        Config current = config;
        long expireSeconds = current.expireTime > 0 ? current.expireTime : DEFAULT_EXPIRE_SECONDS;
        // E.g. expireTime 0 and a fetch 3,700,000 ms ago gives 3700000 > 3600000, so expired; a
        // fetch not yet succeeded is expired regardless of time.
        return current.shouldShiftServer() || System.currentTimeMillis() - current.fetchedAt > expireSeconds * 1000;
    }

    /** Fetches the config again in the background, once at a time. */
    public void refresh() {
        // Only one refresh runs at a time; a call while one is running returns at once without
        // queueing.
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        ThreadPools.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requestConfig();
                } finally {
                    // Cleared in finally so a failed or throwing fetch still lets the next refresh
                    // start.
                    refreshing.set(false);
                }
            }
        });
    }

    /**
     * Splits on commas, trims each item and drops blanks, e.g. " a, ,b" gives [a, b]; an empty
     * setting gives an empty array.
     */
    private static String[] split(String setting) {
        List<String> list = new ArrayList<>();
        for (String item : setting.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    private static final class ConfigCall extends AbstractHttpCall<Config> {
        private final List<Interceptor<Config>> stages;

        ConfigCall(HttpClient client, HttpCall request, Config config, List<Interceptor<Config>> stages) {
            super(client, request, config, null, null, null);
            this.stages = stages;
        }

        @Override
        public Config doRequest() throws IOException {
            // Starts the chain at index 0 over this call, so the stages reach the Config and
            // request through it.
            return new RealInterceptorChain<>(stages, 0, this).proceed();
        }
    }
}
