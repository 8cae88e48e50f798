/*
 * Fetches a remote configuration over HTTP and copies its fields into the Config object held by
 * the chain context. intercept builds an HttpClient from the context's request, config, SSL socket
 * factory and hostname verifier, and executes it. Any transport error, response exception,
 * unsuccessful status or unparseable body makes it return that Config untouched. A body that
 * parses as JSON is handed with the same Config to ConfigParseTask. The task validates the result
 * code and applies lists, jittered timing values, switches and decrypted credentials to the shared
 * Config before calling success() on it.
 */
package com.vivo.httpdns.f.shift;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.NamedTask;
import com.vivo.httpdns.interceptor.BaseInterceptor;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AesCipher;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher extends BaseInterceptor<Config> {

    /**
     * Gives the interceptor a name by passing a decoded string to BaseInterceptor.
     */
    public ConfigFetcher() {
        super(XorStringDecoder.decode(new byte[]{}, 121));
    }

    @Override
    public Config intercept(Interceptor.Chain chain) throws IOException {
        // Every return path hands back this same instance, so the caller gets a Config that is
        // changed only when parsing succeeds.
        Config config = chain.context().getConfig();
        HttpClient httpClient = new HttpClient(chain.context().getRequest(), config,
                chain.context().getSslSocketFactory(), chain.context().getHostnameVerifier());
        HttpResponse response = null;
        try {
            response = httpClient.execute();
        } catch (HttpException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decode(new byte[]{}, 54),
                        StringDecoder.decode(new byte[]{}, 189) + e);
            }
            // An HttpException is logged and absorbed rather than rethrown, so the chain continues
            // with the existing config.
            return config;
        }
        if (response.hasException()) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 93),
                        StringDecoder.decode(new byte[]{}, 188), response.exception);
            }
            return config;
        }
        if (!response.isSuccessful()) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.error(XorStringDecoder.decode(new byte[]{}, 89),
                        XorStringDecoder.decode(new byte[]{}, 190) + response.code);
            }
            return config;
        }
        if (HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.info(XorStringDecoder.decode(new byte[]{}, 50),
                    StringDecoder.decode(new byte[]{}, 79) + response.body);
        }

        JSONObject jsonObject = null;
        // An empty or missing body leaves jsonObject null, so nothing is parsed and success() is
        // not called.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                jsonObject = new JSONObject(response.body);
            } catch (JSONException e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(XorStringDecoder.decode(new byte[]{}, 137),
                            StringDecoder.decode(new byte[]{}, 7), e);
                }
            }
        }

        if (jsonObject != null) {
            // Calls run() directly on the task; the parsed object and the shared config are its
            // only inputs.
            new ConfigParseTask(jsonObject, config).run();
        }

        return config;
    }

    public static class ConfigParseTask extends NamedTask {

        /**
         * Result codes 0 and 30000 are both accepted as success; any other value, including a
         * missing key read as 0 only when it is 0, stops parsing.
         */
        private static final int SUCCESS_CODE = 0;
        private static final int NEW_JSON_SUCCESS_CODE = 30000;

        /**
         * Both fields are final and set only in the constructor, so a task always parses one
         * response into one config.
         */
        public final JSONObject jsonResponse;
        public final Config config;

        public ConfigParseTask(JSONObject jsonResponse, Config config) {
            super(StringDecoder.decode(new byte[]{}, 136), new Object[0]);
            this.jsonResponse = jsonResponse;
            this.config = config;
        }

        @Override
        public void execute() {

            // An empty JSON object returns without calling success(), unlike the empty-array cases
            // below.
            if (jsonResponse == null || jsonResponse.length() <= 0) return;

            int responseCode = jsonResponse.optInt(StringDecoder.decode(new byte[]{}, 204));
            if (responseCode != SUCCESS_CODE && responseCode != NEW_JSON_SUCCESS_CODE) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 242),
                            StringDecoder.decode(new byte[]{}, 187) + responseCode);
                }
                return;
            }

            // Read here but applied only in the final setter chain, after all checks pass.
            String dataVersion = jsonResponse.optString(StringDecoder.decode(new byte[]{}, 57));
            JSONArray response = jsonResponse.optJSONArray(StringDecoder.decode(new byte[]{}, 67));
            // A valid code with no data array still calls success(), but no field of the config is
            // written.
            if (response == null || response.length() == 0) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 62),
                            StringDecoder.decode(new byte[]{}, 158) + responseCode);
                }
                config.success();
                return;
            }

            // Only the first element of the array is used; any later elements are ignored.
            JSONObject jsonObject = response.optJSONObject(0);
            if (jsonObject == null) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 180),
                            XorStringDecoder.decode(new byte[]{}, 186) + responseCode);
                }
                config.success();
                return;
            }
            JSONArray backArray = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, 206));
            // Each list is stored as the JSON text of its array, and its setter is skipped when
            // the key is absent, so an earlier value stays in place.
            if (backArray != null) {
                config.setBackDomains(backArray.toString());
            }

            JSONArray whiteList = jsonObject.optJSONArray(XorStringDecoder.decode(new byte[]{}, 249));
            if (whiteList != null) {
                config.setWhiteList(whiteList.toString());
            }

            JSONArray prePares = jsonObject.optJSONArray(XorStringDecoder.decode(new byte[]{}, 169));
            if (prePares != null) {
                config.setPreParseDomains(prePares.toString());
            }

            JSONArray gurantedIps = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, 54));
            if (gurantedIps != null) {
                config.setGuaranteedDomainIps(gurantedIps.toString());
            }

            //获取延时执行时间
            int delaySecond = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 187));
            boolean logEnabled = HttpDnsLogger.internalLogEnabled;
            if (logEnabled) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 161),
                        StringDecoder.decode(new byte[]{}, 137) + delaySecond);
            }

            // optInt yields 0 when the key is missing, so a missing expire time never exceeds
            // delaySecond and is left at 0.
            int expireTime = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 13));
            // random offset in [-delaySecond, delaySecond]
            int randomSecond = (int) (Math.random() * (delaySecond + delaySecond + 1) - delaySecond);
            // Worked example: delaySecond 10 and Math.random() 0.3 give 0.3*21-10 = -3.7,
            // truncated to -3, so the delay becomes 3 seconds.
            int actualDelayTime = Math.abs(randomSecond);
            if (logEnabled) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 23),
                        StringDecoder.decode(new byte[]{}, 54) + actualDelayTime);
            }

            // Adding jitter only when expireTime exceeds delaySecond keeps the result positive:
            // the offset is at least -delaySecond. With expireTime 600 and offset -3, it becomes
            // 597.
            if (expireTime > delaySecond) {
                expireTime += randomSecond;
            }

            int httpDnsProvider = jsonObject.optInt(XorStringDecoder.decode(new byte[]{}, 10));
            int domainStrategy = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 185));
            int cacheTime = jsonObject.optInt(XorStringDecoder.decode(new byte[]{}, 203));
            int scheme = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 139));
            int forbiddenOrUnforbidden = jsonObject.optInt(XorStringDecoder.decode(new byte[]{}, 96));
            // Each switch is true only for the exact value 1; a missing key or any other number
            // gives false.
            boolean monitorSwitch = jsonObject.optInt(XorStringDecoder.decode(new byte[]{}, 148)) == 1;
            boolean packParseSwitch = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 126)) == 1;
            boolean IpGuaranteedEnable = jsonObject.optInt(XorStringDecoder.decode(new byte[]{}, 121)) == 1;
            boolean allowHttpOnly = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 166)) == 1;
            String sampleRatio = jsonObject.optString(StringDecoder.decode(new byte[]{}, 229));
            String errorIpStr = jsonObject.optString(StringDecoder.decode(new byte[]{}, 75));

            // Unlike the lists above, these setters always run, so keys missing from the response
            // overwrite earlier values with 0, empty strings or false.
            config.setDataVersion(dataVersion)
                    .setDelayTime(actualDelayTime)
                    .setExpireTime(expireTime)
                    .setProvider(httpDnsProvider)
                    .setStrategy(domainStrategy)
                    .setCacheTime(cacheTime)
                    .setScheme(scheme)
                    .setForbiden(forbiddenOrUnforbidden)
                    .setErrorIpsStr(errorIpStr)
                    .setMonitorSwitch(monitorSwitch)
                    .setPreParseSwitch(packParseSwitch)
                    .setIpGuaranteedEnable(IpGuaranteedEnable)
                    .setAllowHttpOnly(allowHttpOnly)
                    .setSampleRatio(sampleRatio);



            JSONObject accessKeyObject = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, 117));
            if (accessKeyObject != null) {
                String accountId = accessKeyObject.optString(StringDecoder.decode(new byte[]{}, 25));
                String appSecret = accessKeyObject.optString(XorStringDecoder.decode(new byte[]{}, 38));
                String token = accessKeyObject.optString(StringDecoder.decode(new byte[]{}, 2));
                if (logEnabled) {

                    // The three credential values are replaced by asterisks, so they never reach
                    // the log.
                    HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 184),
                            XorStringDecoder.decode(new byte[]{}, 195) + "***"
                                    + XorStringDecoder.decode(new byte[]{}, 214) + "***"
                                    + XorStringDecoder.decode(new byte[]{}, 222) + "***");
                }

                String httpIps = accessKeyObject.optString(StringDecoder.decode(new byte[]{}, 118));
                String httpsIps = accessKeyObject.optString(XorStringDecoder.decode(new byte[]{}, 155));

                // Server IP strings are written before decryption is attempted, so they are kept
                // even if decryption fails.
                config.setHttpServerIps(DnsUtils.parseIpList(httpIps))
                        .setHttpsServerIps(DnsUtils.parseIpList(httpsIps));

                try {
                    // The chain evaluates left to right: if one decryption throws, the setters
                    // before it have already run, and that one and any later ones are skipped.
                    config.setAccountId(AesCipher.decrypt(accountId, XorStringDecoder.decode(new byte[]{},
                            2), XorStringDecoder.decode(new byte[]{},
                            157)))
                            .setSecret(AesCipher.decrypt(appSecret, XorStringDecoder.decode(new byte[]{},
                                    44), XorStringDecoder.decode(new byte[]{},
                                    93)))
                            .setToken(AesCipher.decrypt(token, StringDecoder.decode(new byte[]{},
                                    221), StringDecoder.decode(new byte[]{},
                                    25)));
                } catch (Exception e) {
                    // A decryption failure is printed and swallowed, and parsing still goes on to
                    // the update time and success().
                    e.printStackTrace();
                }
            }

            // The update time is stamped only on this complete path; the early success() returns
            // above leave it unchanged.
            config.setUpdateTime(System.currentTimeMillis());

            // Called after all fields are written, so anything that reacts to success() sees the
            // fully updated config.
            config.success();

            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.info(XorStringDecoder.decode(new byte[]{}, 169),
                        XorStringDecoder.decode(new byte[]{}, 196));
            }
        }

    }
}
