/*
 * Builds the string maps of query parameters sent with HTTP DNS lookups. The values come from
 * device facts gathered once at construction, plus the host of each request and the settings in
 * Config. DeviceInfo fills a set of ParamEntry key/value pairs in its constructor, including an
 * identifier kept in SharedPreferences, and DnsParams exposes them singly or as maps.
 * getRequestParams picks one of four builders by the provider number in Config; three of them add
 * a timestamp two hours ahead and, when a secret is set, a lowercase hash signature. All map
 * writes go through ParamWriter, which drops pairs whose key or value is null or empty, so unset
 * fields do not appear.
 */
package com.vivo.httpdns.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.PackageInfoHelper;
import com.vivo.httpdns.util.SystemInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CacheStore by delegating device values to one DeviceInfo built in the constructor,
 * and request values to Config and the HttpRequest passed in; it holds no other mutable state.
 */
public class DnsParams implements CacheStore {

    /**
     * Null, not an empty string: every DeviceInfo entry starts with this value, and ParamWriter
     * skips null values, so an entry the DeviceInfo constructor leaves unset is omitted from every
     * map.
     */
    private static final String EMPTY_KEY = null;
    private final Config config;
    private final DeviceInfo deviceInfo;

    /**
     * The DeviceInfo constructor runs here and reads package, system and SharedPreferences data,
     * so construction may generate and write a new identifier.
     */
    public DnsParams(Context context, String packageName, Config config) {
        this.deviceInfo = new DeviceInfo(context, packageName);
        this.config = config;
    }

    @Override
    public String getDeviceId() {
        // Returns the value held in the deviceId entry, which the DeviceInfo constructor fills
        // from PackageInfoHelper.getVersionCode.
        return DeviceInfo.getDeviceId(deviceInfo).value;
    }

    @Override
    public Map<String, String> getCommonParams() {
        // Starts from a fresh map of device entries and adds four more pairs. addParam skips any
        // pair whose key or value is empty, and an equal key replaces an earlier value, so the map
        // can hold fewer entries than pairs written.
        Map<String, String> commonParameter = getDeviceParams();
        final ParamWriter writer = new ParamWriter();
        String staticParam = StringDecoder.decrypt2(new byte[]{}, 66);
        String staticValue = XorStringDecoder.decodeXor(new byte[]{}, 78);
        writer.addParam(commonParameter, staticParam, staticValue);
        // The data version comes straight from Config; if it is null or empty the pair is left
        // out.
        String dataVer = config.getDataVersion();
        String dataverParam = StringDecoder.decrypt2(new byte[]{}, 40);
        String dataverValue = dataVer;
        writer.addParam(commonParameter, dataverParam, dataverValue);
        // guid is not part of getDeviceParams, so this map is the one that carries it alongside
        // the device entries.
        String guid = getGuid();
        String guidParam = StringDecoder.decrypt2(new byte[]{}, 181);
        String guidValue = guid;
        writer.addParam(commonParameter, guidParam, guidValue);
        String extraParam = StringDecoder.decrypt2(new byte[]{}, 217);
        String extraValue = StringDecoder.decrypt2(new byte[]{}, 193);
        writer.addParam(commonParameter, extraParam, extraValue);
        return commonParameter;
    }

    @Override
    public String getGuid() {
        // Returns the identifier fixed in the DeviceInfo constructor: either the string read from
        // SharedPreferences or a newly generated UUID string.
        return DeviceInfo.getGuid(deviceInfo).value;
    }

    @Override
    public String getAppId() {
        // appId is read directly because it is the one public DeviceInfo field; its value comes
        // from PackageInfoHelper.getPackageOrDefault.
        return deviceInfo.appId.value;
    }

    @Override
    public Map<String, String> getDeviceParams() {
        // Each call builds a new HashMap, so callers may add to the result, as getCommonParams
        // does, without changing later results.
        Map<String, String> deviceParameter = new HashMap<>();
        ParamWriter paramWriter = new ParamWriter();
        // Eight entries are written in this fixed order, but HashMap keeps no order, and a later
        // entry with an equal key replaces an earlier one. Entries whose value stayed null are
        // dropped, for example oaid when SystemInfo.getDeviceName returned empty.
        paramWriter.addEntry(deviceParameter, DeviceInfo.getOsVersion(deviceInfo));
        paramWriter.addEntry(deviceParameter, DeviceInfo.getDeviceId(deviceInfo));
        paramWriter.addEntry(deviceParameter, DeviceInfo.getRomType(deviceInfo));
        paramWriter.addEntry(deviceParameter, DeviceInfo.getOaid(deviceInfo));
        paramWriter.addEntry(deviceParameter, DeviceInfo.getModel(deviceInfo));
        paramWriter.addEntry(deviceParameter, deviceInfo.appId);
        paramWriter.addEntry(deviceParameter, DeviceInfo.getSdkVersion(deviceInfo));
        paramWriter.addEntry(deviceParameter, DeviceInfo.getImei(deviceInfo));

        return deviceParameter;
    }

    @Override
    public String getSdkVersion() {
        // Always the string "1800", set in the DeviceInfo constructor.
        return DeviceInfo.getSdkVersion(deviceInfo).value;
    }

    // 构建带加密签名的http dns请求参数
    private Map<String, String> buildSignedParams(HttpRequest httpRequest) {
        // Used for provider 4. It writes the account id, host and future timestamp, plus an MD5
        // signature over host, secret and timestamp when a secret is configured.
        Map<String, String> signParams = new HashMap<>();
        ParamWriter writer = new ParamWriter();
        String accoutnId = config.getAccountId();
        String accountKey = XorStringDecoder.decodeXor(new byte[]{}, 67);
        // The ParamEntry only carries the pair into addEntry, which unpacks it into key and value;
        // a null or empty account id is dropped rather than sent empty.
        ParamEntry accParamEntry = new ParamEntry(accountKey, accoutnId);
        writer.addEntry(signParams, accParamEntry);
        String host = httpRequest.getHost();
        String hostKey = XorStringDecoder.decodeXor(new byte[]{}, 150);
        ParamEntry hostParamEntry = new ParamEntry(hostKey, host);
        writer.addEntry(signParams, hostParamEntry);
        // 时间戳：当前时间（秒）加两小时
        long timestamp = (System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2);
        // The same string goes into the map and into the hash below, so both carry the identical
        // value; for example, 1,000,000,000 ms gives 1,000,000 s, and adding 7,200 sends
        // "1007200".
        String timestampValue = String.valueOf(timestamp);
        String timestampKey = StringDecoder.decrypt2(new byte[]{}, 95);
        ParamEntry timestampParamEntry = new ParamEntry(timestampKey, timestampValue);
        writer.addEntry(signParams, timestampParamEntry);
        String secret = config.getSecret();
        // A null or empty secret skips signing entirely: the map is returned with no signature
        // entry, and an error is logged only when internal logging is on.
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 56),
                        XorStringDecoder.decodeXor(new byte[]{}, 10));
            }
        } else {
            // Read once, so all three trace logs in this branch follow the same setting.
            boolean traceEnabled = HttpDnsLogger.traceEnabled;
            if (traceEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 230),
                        XorStringDecoder.decodeXor(new byte[]{}, 9) + httpRequest.getHost());
            }
            if (traceEnabled) {
                // The secret itself is never logged; only a fixed mask is appended to the message.
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 164),
                        StringDecoder.decrypt2(new byte[]{}, 187) + "******");
            }
            // 计算加密签名
            String sign = DnsUtils.md5(httpRequest.getHost() + StringDecoder.decrypt2(new byte[]{}, 169)
                    + config.getSecret() + XorStringDecoder.decodeXor(new byte[]{}, 55) + timestampValue).toLowerCase();
            // The signature computed above is MD5 of host, separator, secret, separator and
            // timestamp, lowercased; it is added last, after the trace log.
            String signKey = StringDecoder.decrypt2(new byte[]{}, 28);
            ParamEntry signEntry = new ParamEntry(signKey, sign);
            if (traceEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 155),
                        StringDecoder.decrypt2(new byte[]{}, 214) + sign);
            }
            writer.addEntry(signParams, signEntry);
        }
        return signParams;
    }

    // 构建https 方式的请求参数
    private Map<String, String> buildHttpsParams(HttpRequest httpRequest) throws Exception {
        // Used for provider 3. Host and token are added only when Config.isHttps() is true, while
        // the two fixed pairs below are added in every case, so a non-HTTPS config yields only
        // those two.
        Map<String, String> httpsParams = new HashMap<>();
        ParamWriter writer = new ParamWriter();

        if (config.isHttps()) {
            String host = httpRequest.getHost();
            String hostKey = StringDecoder.decrypt2(new byte[]{}, 126);
            ParamEntry hostParamEntry = new ParamEntry(hostKey, host);
            writer.addEntry(httpsParams, hostParamEntry);

            // A null or empty token is dropped by ParamWriter, leaving the host pair without a
            // token.
            String token = config.getToken();
            String tokenValue = token;
            String tokenParam = StringDecoder.decrypt2(new byte[]{}, 5);
            ParamEntry tokenParamEntry = new ParamEntry(tokenParam, tokenValue);
            writer.addEntry(httpsParams, tokenParamEntry);
        }

        String constKey = XorStringDecoder.decodeXor(new byte[]{}, 195);
        String constValue = XorStringDecoder.decodeXor(new byte[]{}, 108);
        ParamEntry constParamEntry = new ParamEntry(constKey, constValue);
        writer.addEntry(httpsParams, constParamEntry);

        String extraKey = XorStringDecoder.decodeXor(new byte[]{}, 202);
        String extraValue = StringDecoder.decrypt2(new byte[]{}, 123);
        ParamEntry extraParamEntry = new ParamEntry(extraKey, extraValue);
        writer.addEntry(httpsParams, extraParamEntry);

        return httpsParams;
    }

    @Override
    public Map<String, String> getRequestParams(HttpRequest httpRequest) {
        Map<String, String> obtainParams = new HashMap<>();

        // getProvider is read again for each comparison; any value other than 1 to 4 returns the
        // empty map created above.
        if (config.getProvider() == 3) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 244),
                        XorStringDecoder.decodeXor(new byte[]{}, 19));
            }
            try {
                // If buildHttpsParams throws, this assignment never happens and the empty map
                // created above is returned, so callers get no parameters rather than an
                // exception.
                obtainParams = buildHttpsParams(httpRequest);
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.errorWithThrowable(StringDecoder.decrypt2(new byte[]{}, 206),
                            StringDecoder.decrypt2(new byte[]{}, 26), e);
                }
            }
        } else if (config.getProvider() == 4) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 154),
                        StringDecoder.decrypt2(new byte[]{}, 44));
            }
            // No try block here because buildSignedParams declares no checked exception.
            obtainParams = buildSignedParams(httpRequest);
        } else if (config.getProvider() == 2) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 18),
                        XorStringDecoder.decodeXor(new byte[]{}, 70));
            }
            obtainParams = buildTimestampParams(httpRequest);
        } else if (config.getProvider() == 1) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 179),
                        StringDecoder.decrypt2(new byte[]{}, 0));
            }
            obtainParams = buildDefaultParams(httpRequest);
        }
        return obtainParams;
    }

    // 构建带时间戳签名的http dns请求参数
    private Map<String, String> buildTimestampParams(HttpRequest httpRequest) {
        // Used for provider 2: host, future timestamp and, with a secret, an MD5 signature; unlike
        // buildSignedParams it sends no account id.
        Map<String, String> signParams = new HashMap<>();
        ParamWriter writer = new ParamWriter();

        String host = httpRequest.getHost();
        String hostKey = StringDecoder.decrypt2(new byte[]{}, 93);
        ParamEntry hostParamEntry = new ParamEntry(hostKey, host);
        writer.addEntry(signParams, hostParamEntry);
        // 时间戳：当前时间（秒）加两小时
        long timestamp = (System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2);
        String timestampValue = String.valueOf(timestamp);
        String timestampKey = StringDecoder.decrypt2(new byte[]{}, 7);
        ParamEntry timestampParamEntry = new ParamEntry(timestampKey, timestampValue);
        writer.addEntry(signParams, timestampParamEntry);

        String secret = config.getSecret();
        // As in buildSignedParams, without a secret the map holds only host and timestamp.
        if (TextUtils.isEmpty(secret)) {

            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decodeXor(new byte[]{}, 2),
                        StringDecoder.decrypt2(new byte[]{}, 15));
            }
        } else {
            boolean traceEnabled = HttpDnsLogger.traceEnabled;
            if (traceEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 167),
                        XorStringDecoder.decodeXor(new byte[]{}, 158) + httpRequest.getHost());
            }
            if (traceEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 222),
                        StringDecoder.decrypt2(new byte[]{}, 153) + "******");
            }
            // 计算加密签名
            String sign = DnsUtils.md5(httpRequest.getHost() + XorStringDecoder.decodeXor(new byte[]{}, 158)
                    + config.getSecret() + XorStringDecoder.decodeXor(new byte[]{}, 158) + timestampValue).toLowerCase();
            // The hash input uses one separator string on both sides of the secret, as host + sep
            // + secret + sep + timestamp, before lowercasing.
            String signKey = XorStringDecoder.decodeXor(new byte[]{}, 49);
            ParamEntry signEntry = new ParamEntry(signKey, sign);
            if (traceEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 36),
                        XorStringDecoder.decodeXor(new byte[]{}, 53) + sign);
            }
            writer.addEntry(signParams, signEntry);
        }
        return signParams;
    }


    // 构建默认的HttpDns 请求参数
    private Map<String, String> buildDefaultParams(HttpRequest httpRequest) {
        // Used for provider 1. It is the one builder that reads the request's sign version and
        // extra-check flag, signs with SHA-1 rather than MD5, and writes the app id.
        Map<String, String> defaultParams = new HashMap<>();
        ParamWriter writer = new ParamWriter();

        // Version 0 adds the account id and version 1 adds a fixed pair instead; any other value
        // adds neither. The two checks are separate ifs, but both cannot match.
        int signVer = httpRequest.getSignVersion();

        if (signVer == 0) {
            String accoutnId = config.getAccountId();
            String accountKey = StringDecoder.decrypt2(new byte[]{}, 13);
            ParamEntry accParamEntry = new ParamEntry(accountKey, accoutnId);
            writer.addEntry(defaultParams, accParamEntry);
        }
        if (signVer == 1) {
            String constKey = StringDecoder.decrypt2(new byte[]{}, 217);
            String constValue = XorStringDecoder.decodeXor(new byte[]{}, 154);
            ParamEntry constParamEntry = new ParamEntry(constKey, constValue);
            writer.addEntry(defaultParams, constParamEntry);
        }

        String host = httpRequest.getHost();
        String hostKey = StringDecoder.decrypt2(new byte[]{}, 231);
        ParamEntry hostParamEntry = new ParamEntry(hostKey, host);
        writer.addEntry(defaultParams, hostParamEntry);
        // 时间戳：当前时间（秒）加两小时
        long timestamp = (System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2);
        String timestampValue = String.valueOf(timestamp);
        String timestampKey = StringDecoder.decrypt2(new byte[]{}, 55);
        ParamEntry timestampParamEntry = new ParamEntry(timestampKey, timestampValue);
        writer.addEntry(defaultParams, timestampParamEntry);

        String secret = config.getSecret();
        // Without a secret no signature is added, but the extra-check pair and the app id below
        // are still written.
        if (TextUtils.isEmpty(secret)) {

            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 107),
                        StringDecoder.decrypt2(new byte[]{}, 140));
            }
        } else {
            boolean traceEnabled = HttpDnsLogger.traceEnabled;
            if (traceEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 108),
                        StringDecoder.decrypt2(new byte[]{}, 59) + httpRequest.getHost());
            }
            if (traceEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 62),
                        StringDecoder.decrypt2(new byte[]{}, 85) + "******");
            }
            // 计算加密签名
            String sign = DnsUtils.sha1(httpRequest.getHost() + StringDecoder.decrypt2(new byte[]{}, 24)
                    + config.getSecret() + XorStringDecoder.decodeXor(new byte[]{}, 57) + timestampValue).toLowerCase();
            // The SHA-1 hex digest computed above is lowercased before it is stored under this
            // key.
            String signKey = XorStringDecoder.decodeXor(new byte[]{}, 144);
            ParamEntry signEntry = new ParamEntry(signKey, sign);
            if (traceEnabled) {
                HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 148),
                        XorStringDecoder.decodeXor(new byte[]{}, 59) + sign);
            }
            writer.addEntry(defaultParams, signEntry);
        }

        // Set per request, so two lookups under the same config can differ in this one pair.
        if (httpRequest.isExtraCheckEnabled()) {
            String extraKey = XorStringDecoder.decodeXor(new byte[]{}, 21);
            String extraValue = StringDecoder.decrypt2(new byte[]{}, 224);
            ParamEntry extraParamEntry = new ParamEntry(extraKey, extraValue);
            writer.addEntry(defaultParams, extraParamEntry);
        }

        String appIdKey = XorStringDecoder.decodeXor(new byte[]{}, 38);
        // Read from the public appId entry; ParamWriter drops it if getPackageOrDefault returned
        // null or empty.
        String appIdValue = deviceInfo.appId.value;
        ParamEntry appIdParamEntry = new ParamEntry(appIdKey, appIdValue);
        writer.addEntry(defaultParams, appIdParamEntry);

        return defaultParams;
    }

    @Override
    public void put(Map<String, String> map, String key, String value) {
        // A null map is ignored silently; otherwise the pair goes through ParamWriter, so empty
        // keys or values are not stored.
        if (map == null) {
            return;
        }
        new ParamWriter().addEntry(map, new ParamEntry(key, value));
    }

    /**
     * A mutable Map.Entry. The key is fixed at construction, while value is a public field that
     * setValue or direct assignment can change; DeviceInfo relies on that to fill its entries
     * after they are created.
     */
    public static class ParamEntry implements Entry<String, String> {
        private final String key;
        public String value;

        public ParamEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public String getValue() {
            return this.value;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry<?, ?> e = (Entry<?, ?>) o;
            // Equal to any Map.Entry whose key and value both match under objectsEqual, so a plain
            // map entry with the same pair also compares equal.
            return objectsEqual(this.key, e.getKey()) && objectsEqual(this.value, e.getValue());
        }

        @Override
        public String setValue(String entryValue) {
            // Returns the previous value, which is null for a DeviceInfo entry being filled for
            // the first time.
            String oldValue = this.value;
            this.value = entryValue;
            return oldValue;
        }

        private static boolean objectsEqual(Object a, Object b) {
            // True when both are the same reference, including both null, or when a is non-null
            // and a.equals(b); for example, (null, "x") gives false.
            return !(a != b && (a == null || !a.equals(b)));
        }
    }

    /**
     * Stateless helper whose methods return this for chaining; the private constructor limits
     * creation to code inside DnsParams.
     */
    public static class ParamWriter {

        private ParamWriter() {
        }

        public ParamWriter putAll(JSONObject obj, Map<String, String> source) {
            // A null source leaves obj unchanged; each entry passes through putEntry and so
            // through the empty-value checks.
            if (source == null) {
                return this;
            }

            for (Entry<String, String> elem : source.entrySet()) {
                putEntry(obj, elem);
            }
            return this;
        }

        public ParamWriter putEntry(JSONObject obj, Entry<String, String> elem) {
            if (elem == null) {
                return this;
            }
            return putValue(obj, elem.getKey(), elem.getValue());
        }

        public ParamWriter putValue(JSONObject obj, String key, String value) {
            // Empty strings are caught here, before the Object overload, which only checks for
            // null.
            if (TextUtils.isEmpty(value)) {
                return this;
            }
            return putValue(obj, key, (Object) value);
        }

        public ParamWriter putInt(JSONObject obj, String key, int value) {
            // Boxing makes the value non-null, so an int is written unless the key is empty; zero
            // is written like any other number.
            return putValue(obj, key, Integer.valueOf(value));
        }

        public ParamWriter putLong(JSONObject obj, String key, long value) {
            return putValue(obj, key, Long.valueOf(value));
        }

        public ParamWriter putObject(JSONObject obj, String key, JSONObject value) {
            return putValue(obj, key, (Object) value);
        }

        private ParamWriter putValue(JSONObject obj, String key, Object value) {
            // An empty key or null value skips the write. A JSONException from JSONObject.put is
            // logged and swallowed, so the chain goes on and obj keeps its earlier contents.
            if (TextUtils.isEmpty(key) || value == null) {
                return this;
            }

            try {
                obj.put(key, value);
            } catch (JSONException ignore) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.debugWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 61),
                            StringDecoder.decrypt2(new byte[]{}, 167), ignore);
                }
            }

            return this;
        }

        public ParamWriter addEntry(Map<String, String> params, Entry<String, String> of) {
            // Delegates with an empty prefix, so the entry's key is stored unchanged.
            return addEntryWithPrefix(params, of, "");
        }

        public ParamWriter addEntryWithPrefix(Map<String, String> params, Entry<String, String> of,
                                              String prefix) {
            // Unlike addParamWithPrefix, this checks the map and the entry for null first.
            if (params == null || of == null) {
                return this;
            }
            addParamWithPrefix(params, of.getKey(), of.getValue(), prefix);
            return this;
        }

        public ParamWriter addAll(Map<String, String> params, Map<String, String> all) {
            // A null source is ignored, but params itself is not checked and reaches Map.put in
            // addParamWithPrefix.
            if (all == null) {
                return this;
            }
            for (Entry<String, String> elem : all.entrySet()) {
                addParam(params, elem.getKey(), elem.getValue());
            }
            return this;
        }

        public ParamWriter addParam(Map<String, String> params, String key, String value) {
            return addParamWithPrefix(params, key, value, "");
        }

        public ParamWriter addParamWithPrefix(Map<String, String> params, String key, String value,
                                              String prefix) {
            // Key and value must both be non-empty, and the stored key is prefix + key; for
            // example, prefix "p_" with key "host" stores under "p_host". params is used without a
            // null check once both pass, and an equal key replaces the earlier value.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }
            params.put(prefix + key, value);
            return this;
        }


        // 工具方法
        public JSONObject toJson(Map<String, String> params) {
            // Returns null for a null map. Otherwise every entry is written, including empty
            // values; null values are replaced by a fixed fallback string rather than dropped. A
            // JSONException on one key is logged and the loop continues.
            if (params == null){
                return null;
            }
            JSONObject jsonObj = new JSONObject();
            String newValue;
            for (Entry<String, String> elem : params.entrySet()) {
                String key = elem.getKey();
                String value = elem.getValue();
                newValue = value;
                if (newValue == null) {
                    newValue = XorStringDecoder.decodeXor(new byte[]{}, 107);
                }
                try {
                    jsonObj.put(key, newValue);
                } catch (JSONException e) {
                    if (HttpDnsLogger.internalLogEnabled) {
                        String errorMsg = StringDecoder.decrypt2(new byte[]{}, 196) + key;
                        HttpDnsLogger.infoWithThrowable(StringDecoder.decrypt2(new byte[]{}, 70), errorMsg, e);
                    }
                }
            }
            return jsonObj;
        }
    }

    /**
     * Holds one ParamEntry per device field, each with a fixed key and a null value until the
     * constructor fills it; only DnsParams creates instances, since the constructor is private.
     */
    public static final class DeviceInfo {
        public final ParamEntry appId = new ParamEntry(
                StringDecoder.decrypt2(new byte[]{}, 35), EMPTY_KEY);
        private final ParamEntry deviceId =
                new ParamEntry(XorStringDecoder.decodeXor(new byte[]{}, 62), EMPTY_KEY);
        private final ParamEntry sdkVersion =
                new ParamEntry(StringDecoder.decrypt2(new byte[]{}, 2), EMPTY_KEY);
        private final ParamEntry romType =
                new ParamEntry(StringDecoder.decrypt2(new byte[]{}, 174), EMPTY_KEY);
        private final ParamEntry osVersion = new ParamEntry(
                XorStringDecoder.decodeXor(new byte[]{}, 49), EMPTY_KEY);
        private final ParamEntry model =
                new ParamEntry(XorStringDecoder.decodeXor(new byte[]{}, 106), EMPTY_KEY);
        private final ParamEntry oaid =
                new ParamEntry(XorStringDecoder.decodeXor(new byte[]{}, 106), EMPTY_KEY);
        private final ParamEntry imei =
                new ParamEntry(StringDecoder.decrypt2(new byte[]{}, 28), EMPTY_KEY);
        private final ParamEntry guid =
                new ParamEntry(StringDecoder.decrypt2(new byte[]{}, 182), EMPTY_KEY);

        private DeviceInfo(Context context, String packageName) {
            // The guid step runs last because it hashes appId, imei, model and deviceId, which
            // must already hold their values.
            appId.setValue(PackageInfoHelper.getPackageOrDefault(context,packageName));
            deviceId.setValue(PackageInfoHelper.getVersionCode(context));
            // sdkVersion is the same "1800" on every device.
            sdkVersion.setValue( String.valueOf(1800));
            romType.setValue(SystemInfo.getSystemVersion());
            // Concatenating with "" turns a null into the text "null" instead of leaving the value
            // null, so these two entries always reach the maps.
            osVersion.setValue("" + Build.VERSION.RELEASE);
            model.setValue("" + SystemInfo.getDeviceModel());
            String oId = SystemInfo.getDeviceName();
            // oaid and imei keep their null start value when SystemInfo returns empty, so
            // ParamWriter omits them later.
            if (!TextUtils.isEmpty(oId)) {
                oaid.setValue(oId);
            }
            String momeabi = SystemInfo.getRomName();
            if (!TextUtils.isEmpty(momeabi)) {
                imei.setValue(momeabi);
            }

            // MODE_PRIVATE restricts the preference file to this app; the read and the write below
            // both use this one instance.
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    XorStringDecoder.decodeXor(new byte[]{}, 244), Context.MODE_PRIVATE);

            String oldGuid = sharedPreferences.getString(StringDecoder.decrypt2(new byte[]{}, 191), "");
            String guidValue;
            // A new value is made only when the read returns empty; the "" default also covers a
            // missing key. The input joins a random UUID, System.nanoTime and four device values,
            // and UUID.nameUUIDFromBytes turns it into name-based UUID text of 36 characters.
            if (TextUtils.isEmpty(oldGuid)) {
                UUID uuid = UUID.randomUUID();
                guidValue = UUID
                        .nameUUIDFromBytes((uuid + XorStringDecoder.decodeXor(new byte[]{}, 150) + System.nanoTime()
                                + StringDecoder.decrypt2(new byte[]{}, 253) + appId.getValue()
                                + XorStringDecoder.decodeXor(new byte[]{}, 251) + imei.getValue()
                                + XorStringDecoder.decodeXor(new byte[]{}, 7) + model.getValue()
                                + StringDecoder.decrypt2(new byte[]{}, 117) + deviceId.getValue()).getBytes()).toString();
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.info(StringDecoder.decrypt2(new byte[]{}, 62),
                            XorStringDecoder.decodeXor(new byte[]{}, 242) + guidValue);
                }
                // apply() writes in the background and reports no failure, but the value is still
                // held in guid for this instance.
                sharedPreferences.edit()
                        .putString(StringDecoder.decrypt2(new byte[]{}, 67), guidValue)
                        .apply();
            } else {
                guidValue = oldGuid;
            }
            // Set after either branch, so once construction ends getGuid never sees the null start
            // value.
            guid.setValue(guidValue);
        }

        /**
         * These static accessors return the live ParamEntry objects, not copies; because
         * ParamEntry.value is public, a caller that changes one changes every later map built from
         * this DeviceInfo.
         */
        public static ParamEntry getDeviceId(DeviceInfo deviceInfo) {
            return deviceInfo.deviceId;
        }

        public static ParamEntry getSdkVersion(DeviceInfo deviceInfo) {
            return deviceInfo.sdkVersion;
        }

        public static ParamEntry getGuid(DeviceInfo deviceInfo) {
            return deviceInfo.guid;
        }

        public static ParamEntry getOsVersion(DeviceInfo deviceInfo) {
            return deviceInfo.osVersion;
        }

        public static ParamEntry getRomType(DeviceInfo deviceInfo) {
            return deviceInfo.romType;
        }

        public static ParamEntry getOaid(DeviceInfo deviceInfo) {
            return deviceInfo.oaid;
        }

        public static ParamEntry getModel(DeviceInfo deviceInfo) {
            return deviceInfo.model;
        }

        public static ParamEntry getImei(DeviceInfo deviceInfo) {
            return deviceInfo.imei;
        }
    }
}
