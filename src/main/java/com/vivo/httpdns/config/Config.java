/*
 * Holds one client's settings as mutable state: the DNS servers (the same array for http and https
 * at first), the config server URLs, and the values the config reply sets through the chained
 * setters. Fetch state is kept by startFetch, success and shouldShiftServer: startFetch clears the
 * flag, success sets it and stamps fetchedAt, and until then shouldShiftServer is true. JSON lists
 * and maps are parsed leniently, so malformed input gives an empty list or map rather than an
 * exception.
 */
package com.vivo.httpdns.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The client's config: the HTTP DNS and config servers, the hosts it resolves (white list), the provider
 * (reply format), the strategy (0: system DNS then guaranteed IPs; 1: system DNS, HTTP DNS, guaranteed IPs;
 * 2: HTTP DNS first), the cache time, banned IPs, guaranteed IPs per host, and the account the server signs
 * requests with. It starts from the settings and is updated by the config reply.
 */
public class Config {
    /**
     * Strategy and cache time in force until a config reply sets others.
     */
    private static final int DEFAULT_STRATEGY = 1;
    private static final int DEFAULT_CACHE_TIME = 600;

    private final String[] configUrls;
    private String[] httpServerIps;
    private String[] httpsServerIps;
    private List<String> whiteList = Collections.emptyList();
    private final Map<String, String> guaranteedIps = new HashMap<>();
    private String[] errorIps = new String[0];
    private String dataVersion = "";
    private int provider;
    private int strategy = DEFAULT_STRATEGY;
    private int cacheTime = DEFAULT_CACHE_TIME;
    private int scheme;
    private int forbiden;
    private int delayTime;
    /**
     * Package-private so ConfigManager.isExpired reads it directly; zero or less there means its
     * default of 3600 seconds.
     */
    int expireTime;
    private boolean allowHttpOnly;
    private boolean ipGuaranteedEnable;
    private boolean monitorSwitch;
    private boolean preParseSwitch;
    private String sampleRatio;
    private String backDomains;
    private String preParseDomains;
    private String accountId;
    private String secret;
    private String token;
    private long updateTime;
    /**
     * Wall-clock milliseconds of the last successful fetch; volatile because ConfigManager.refresh
     * fetches on a pool thread while other threads read it.
     */
    volatile long fetchedAt;
    /**
     * False from construction until success(), so a new Config counts as expired and as needing
     * the next server.
     */
    private volatile boolean fetched;

    /**
     * Both server lists start as the same array; the config reply may later replace either one.
     */
    public Config(String[] dnsServers, String[] configUrls) {
        this.httpServerIps = dnsServers;
        this.httpsServerIps = dnsServers;
        this.configUrls = configUrls;
    }

    String[] getConfigUrls() {
        return configUrls;
    }

    /** A fetch starts: until it succeeds the next config server is to be tried. */
    void startFetch() {
        fetched = false;
    }

    public void success() {
        fetched = true;
        // The time ConfigManager.isExpired measures the expiry from.
        fetchedAt = System.currentTimeMillis();
    }

    public boolean shouldShiftServer() {
        return !fetched;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String json) {
        // Replaces the whole list; empty items are dropped, e.g. ["a.com",""] becomes [a.com], and
        // an unparseable string gives an empty list.
        whiteList = toList(json);
    }

    public void setBackDomains(String json) {
        backDomains = json;
    }

    public void setPreParseDomains(String json) {
        preParseDomains = json;
    }

    /** Each item of the array maps hosts to their guaranteed IPs. */
    public void setGuaranteedDomainIps(String json) {
        // Cleared first, so a bad or empty reply removes all earlier guaranteed IPs instead of
        // keeping them.
        guaranteedIps.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Items that are not objects are skipped; a later item's key overwrites an earlier
                // one for the same host.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String host = keys.next();
                    // Stored as the key's value turned into a string, so an array value is kept as
                    // its JSON text.
                    guaranteedIps.put(host, item.optString(host));
                }
            }
        } catch (Exception ignored) {
            // not an array: no guaranteed IPs
        }
    }

    public String getGuaranteedIps(String host) {
        // Null for a host with no entry.
        return guaranteedIps.get(host);
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public Config setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
        return this;
    }

    public Config setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Config setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public int getProvider() {
        return provider;
    }

    public Config setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    public Config setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public Config setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * Only the value 1 selects https; any other value, including the default 0, means http.
     */
    public boolean isHttps() {
        return scheme == 1;
    }

    public Config setScheme(int scheme) {
        this.scheme = scheme;
        return this;
    }

    /**
     * Only the value 1 counts as forbidden; the default 0 does not.
     */
    public boolean isForbiden() {
        return forbiden == 1;
    }

    public Config setForbiden(int forbiden) {
        this.forbiden = forbiden;
        return this;
    }

    public String[] getErrorIpsOrRegexs() {
        return errorIps;
    }

    /** Banned IPs or patterns, separated by commas. */
    public Config setErrorIpsStr(String errorIps) {
        this.errorIps = TextUtils.isEmpty(errorIps) ? new String[0] : errorIps.split(",");
        return this;
    }

    public Config setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
        return this;
    }

    public Config setPreParseSwitch(boolean preParseSwitch) {
        this.preParseSwitch = preParseSwitch;
        return this;
    }

    public boolean isIpGuaranteedEnable() {
        return ipGuaranteedEnable;
    }

    public Config setIpGuaranteedEnable(boolean ipGuaranteedEnable) {
        this.ipGuaranteedEnable = ipGuaranteedEnable;
        return this;
    }

    public boolean isAllowHttpOnly() {
        return allowHttpOnly;
    }

    public Config setAllowHttpOnly(boolean allowHttpOnly) {
        this.allowHttpOnly = allowHttpOnly;
        return this;
    }

    public Config setSampleRatio(String sampleRatio) {
        this.sampleRatio = sampleRatio;
        return this;
    }

    public String[] getHttpServerIps() {
        return httpServerIps;
    }

    /** An empty list keeps the servers there are. */
    public Config setHttpServerIps(String[] ips) {
        // Null is treated like empty, so the servers from the settings stay.
        if (ips != null && ips.length > 0) {
            httpServerIps = ips;
        }
        return this;
    }

    public String[] getHttpsServerIps() {
        return httpsServerIps;
    }

    public Config setHttpsServerIps(String[] ips) {
        // Same rule as the http list: null or empty keeps the current https servers.
        if (ips != null && ips.length > 0) {
            httpsServerIps = ips;
        }
        return this;
    }

    public String getAccountId() {
        return accountId;
    }

    public Config setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public Config setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Config setToken(String token) {
        this.token = token;
        return this;
    }

    private static List<String> toList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String item = array.optString(i);
                // Items that turn into an empty string are dropped; a numeric item is kept as its
                // text.
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        } catch (Exception ignored) {
            // not an array: an empty list
        }
        // Never null, so callers of getWhiteList can iterate without a check.
        return list;
    }
}
