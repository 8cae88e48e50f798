/*
 * Connects a tracking SDK (Tracking) to the SessionSettings plugin contract. init pre-initialises
 * the SDK, registers an attribution listener and hooks StatsManager so that session events reach
 * sendEvent. The first sendEvent call runs the full SDK initialisation in initSdk and schedules a
 * background device-id report. Attribution results are parsed, stored in KeyValueStore, passed to
 * SdkBridge.saveAndReport and gathered into the shared eventParams map, which is then dispatched
 * through EventDispatcher. Two boolean flags keep initialisation from running twice, and
 * eventParams is mutable state shared between the listener callback and its dispatches.
 */
package com.reyun.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmetec.dispatch.EventDispatcher;
import com.channel.ChannelUtil;
import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IAttributionQueryListener;

import java.util.HashMap;
import java.util.Map;

import app.plugin.api.StringCallback;
import app.core.stats.SessionSettings;
import app.stats.StatsManager;
import app.config.remote.PromoManager;
import app.bootstrap2.SdkBridge;
import app.asset.loader.KeyValueStore;
import app.asset.loader.DeviceInfo;
import app.asset.loader.LoaderKeys;
import app.asset.loader.AdLogger;
import app.asset.executor.BackgroundExecutor;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

/**
 * The three event overloads, trackEvent and both pay overloads have empty bodies, so the SDK
 * receives events only through sendEvent, which is reached from the StatsManager callback set up
 * in init.
 */
public class ReyunTracker extends SessionSettings {

    public static final String NULL_TAG = null;

    public static final String NULL_VALUE = null;

    /**
     * Gathers attribution fields and error text across listener callbacks. Nothing in this class
     * removes entries, so keys written by an earlier callback are still present in later
     * dispatches unless the same key is overwritten.
     */
    private HashMap<String, String> eventParams = new HashMap<String, String>();

    /**
     * Set at the start of initSdk, before any SDK call, so a second call returns early even if the
     * first one threw partway through.
     */
    private boolean sdkStarted = false;

    /**
     * Guards only the one-time body of init. The attribution listener is registered before this
     * flag is checked, so it is registered again on every init call.
     */
    private boolean initDone = false;


    /**
     * Static bridge that lets the anonymous attribution listener reach the private isValidId.
     */
    public static boolean checkValid(ReyunTracker tracker, String id) {
        return tracker.isValidId(id);
    }


    /**
     * A null or empty id is invalid. If the id starts with the decoded prefix, substring(1) drops
     * exactly one leading character, whatever the prefix length, and the rest must match the first
     * decoded pattern. Otherwise the whole id must match the second pattern.
     */
    private boolean isValidId(String id) {
        boolean valid;
        if(!TextUtils.isEmpty(id)) {
            if(id.startsWith(XorStringDecoder.decodeXor(new byte[0], 165))) {
                int length = id.length();
                if(id.substring(1, length).matches(StringDecoder.decrypt2(new byte[0], 22))) {
                    valid = true;
                    return valid;
                }
            } else if(id.matches(XorStringDecoder.decodeXor(new byte[0], 63))) {
                valid = true;
                return valid;
            }
        }

        valid = false;
        return valid;
    }

    /**
     * Runs on BackgroundExecutor, so the sleep below blocks a worker thread. A cached id is used
     * as it is. An empty one triggers a wait, a fetch from the SDK and a store.
     */
    private void reportDeviceId() {
        String deviceId;
        try {
            deviceId = KeyValueStore.getString(XorStringDecoder.decodeXor(new byte[0], 92), "");
            if(TextUtils.isEmpty(deviceId)) {
                try {
                    // Waits six seconds before asking the SDK for its device id. If the sleep is
                    // interrupted, the trace is printed and the fetch still goes ahead.
                    Thread.sleep(6000L);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }

                deviceId = Tracking.getDeviceId();
                KeyValueStore.putString(XorStringDecoder.decodeXor(new byte[0], 13), deviceId);

                // Logged only when the id has just been fetched from the SDK
                String newIdTag = StringDecoder.decrypt2(new byte[0], 36);
                StringBuilder newIdBuilder = new StringBuilder();
                String newIdPrefix = StringDecoder.decrypt2(new byte[0], 3);
                newIdBuilder.append(newIdPrefix).append(deviceId);
                String newIdMessage = newIdBuilder.toString();
                AdLogger.log(newIdTag, newIdMessage);
            }
        } catch (Throwable error) {
            // Any failure while reading, fetching or storing the id returns here, so the final log
            // below is skipped.
            error.printStackTrace();
            return;
        }

        // Reached for both cached and freshly fetched ids, so every successful run ends with one
        // log of the id in use.
        try {
            String tag = StringDecoder.decrypt2(new byte[0], 255);
            StringBuilder builder = new StringBuilder();
            String prefix = StringDecoder.decrypt2(new byte[0], 32);
            builder.append(prefix).append(deviceId);
            String message = builder.toString();
            AdLogger.log(tag, message);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * The callback receives a result code and a JSON string. The code is only logged. Every path
     * through the try block ends with one dispatch of eventParams, under the normal event name or
     * the error event name.
     */
    private void registerAttributionListener() {
        Tracking.setAttributionQueryListener(new IAttributionQueryListener() {
            @Override
            public void onComplete(int code, String result) {
                String tag = StringDecoder.decrypt2(new byte[0], 60);

                try {
                    StringBuilder logBuilder = new StringBuilder();
                    String logPrefix = XorStringDecoder.decodeXor(new byte[0], 175);
                    logBuilder.append(logPrefix).append(result).append(XorStringDecoder.decodeXor(new byte[0], 232)).append(code);
                    String logMessage = logBuilder.toString();
                    AdLogger.log(tag, logMessage);
                    JSONObject attribution;
                    String firstValue;
                    String secondValue;
                    String firstId;
                    String secondId;
                    String thirdId;
                    String flag;
                    // An empty or null result counts as "no attribution". It records a decoded
                    // marker in the params, stores an int flag of 1, and calls saveAndReport with
                    // a fixed pair and mode 1.
                    if(TextUtils.isEmpty(result)) {
                        HashMap emptyParams = ReyunTracker.this.getEventParams(ReyunTracker.this);
                        String emptyKey = StringDecoder.decrypt2(new byte[0], 237);
                        String emptyValue = XorStringDecoder.decodeXor(new byte[0], 169);
                        emptyParams.put(emptyKey, emptyValue);
                        KeyValueStore.putInt(StringDecoder.decrypt2(new byte[0], 151), 1);
                        SdkBridge bridge = SdkBridge.getSharedInstance();
                        String reportFirst = XorStringDecoder.decodeXor(new byte[0], 140);
                        String reportSecond = XorStringDecoder.decodeXor(new byte[0], 30);
                        bridge.saveAndReport(reportFirst, reportSecond, 1);
                    } else {
                        // A malformed string throws JSONException here. If the attribution key is
                        // missing, optJSONObject returns null and the next optString throws
                        // NullPointerException. Both cases fall through to the catch block, which
                        // dispatches the error event instead.
                        JSONObject root = new JSONObject(result);
                        String attributionKey = XorStringDecoder.decodeXor(new byte[0], 216);
                        attribution = root.optJSONObject(attributionKey);
                        String firstValueKey = XorStringDecoder.decodeXor(new byte[0], 252);
                        firstValue = attribution.optString(firstValueKey);
                        String secondValueKey = StringDecoder.decrypt2(new byte[0], 69);
                        secondValue = attribution.optString(secondValueKey);
                        String firstIdKey = XorStringDecoder.decodeXor(new byte[0], 183);
                        firstId = attribution.optString(firstIdKey);
                        String secondIdKey = XorStringDecoder.decodeXor(new byte[0], 201);
                        secondId = attribution.optString(secondIdKey);
                        String thirdIdKey = XorStringDecoder.decodeXor(new byte[0], 42);
                        thirdId = attribution.optString(thirdIdKey);
                        String flagKey = XorStringDecoder.decodeXor(new byte[0], 71);
                        flag = attribution.optString(flagKey);
                        String doneKey = XorStringDecoder.decodeXor(new byte[0], 7);
                        // Written before any field is checked, so the flag is set for every result
                        // that parsed and held the attribution object.
                        KeyValueStore.putInt(doneKey, 1);

                        //处理归因信息
                        if(!TextUtils.isEmpty(firstValue) || !TextUtils.isEmpty(secondValue)) {
                            SdkBridge.getSharedInstance().saveAndReport(firstValue, secondValue, 0);
                            HashMap firstParams = ReyunTracker.this.getEventParams(ReyunTracker.this);
                            String firstParamKey = XorStringDecoder.decodeXor(new byte[0], 240);
                            firstParams.put(firstParamKey, firstValue);
                            HashMap secondParams = ReyunTracker.this.getEventParams(ReyunTracker.this);
                            String secondParamKey = XorStringDecoder.decodeXor(new byte[0], 126);
                            secondParams.put(secondParamKey, secondValue);
                        }

                        String expectedFlag = StringDecoder.decrypt2(new byte[0], 4);
                        // TextUtils.equals accepts null, and flag is "" when its key is absent, so
                        // a missing flag simply fails this match.
                        if(TextUtils.equals(expectedFlag, flag)) {
                            SdkBridge flagBridge = SdkBridge.getSharedInstance();
                            String flagFirst = XorStringDecoder.decodeXor(new byte[0], 2);
                            String flagSecond = XorStringDecoder.decodeXor(new byte[0], 80);
                            flagBridge.saveAndReport(flagFirst, flagSecond, 0);
                        }

                        // Each of the three ids is stored only if it passes isValidId. An invalid
                        // or empty id leaves whatever value was stored earlier under its key.
                        if(ReyunTracker.checkValid(ReyunTracker.this, firstId)) {
                            String firstStoreKey = LoaderKeys.KEY_FIRST;
                            KeyValueStore.putString(firstStoreKey, firstId);
                        }

                        if(ReyunTracker.checkValid(ReyunTracker.this, secondId)) {
                            String secondStoreKey = LoaderKeys.KEY_SECOND;
                            KeyValueStore.putString(secondStoreKey, secondId);
                        }

                        if(ReyunTracker.checkValid(ReyunTracker.this, thirdId)) {
                            String thirdStoreKey = LoaderKeys.KEY_THIRD;
                            KeyValueStore.putString(thirdStoreKey, thirdId);
                        }

                        HashMap rawParams = ReyunTracker.this.getEventParams(ReyunTracker.this);
                        String rawKey = XorStringDecoder.decodeXor(new byte[0], 54);
                        // The whole attribution object is kept in the params as its JSON text,
                        // alongside the individual fields.
                        rawParams.put(rawKey, attribution.toString());
                    }

                    // Runs for both the empty and the parsed branch, sending the accumulated map
                    // under one event name.
                    EventDispatcher dispatcher = EventDispatcher.getInstance();
                    Context context = SdkBridge.getSharedInstance().getContext();
                    String eventName = XorStringDecoder.decodeXor(new byte[0], 3);
                    HashMap params = ReyunTracker.this.getEventParams(ReyunTracker.this);
                    dispatcher.event(context, eventName, params);
                } catch (Throwable error) {
                    error.printStackTrace();
                    // The error text goes into the same shared map, so it stays in every later
                    // dispatch unless a later error overwrites it.
                    HashMap errorParams = ReyunTracker.this.getEventParams(ReyunTracker.this);
                    String errorText = error.toString();
                    String errorKey = XorStringDecoder.decodeXor(new byte[0], 121);
                    errorParams.put(errorKey, errorText);
                    EventDispatcher errorDispatcher = EventDispatcher.getInstance();
                    Context errorContext = SdkBridge.getSharedInstance().getContext();
                    String errorEvent = StringDecoder.decrypt2(new byte[0], 21);
                    HashMap reportParams = ReyunTracker.this.getEventParams(ReyunTracker.this);
                    errorDispatcher.event(errorContext, errorEvent, reportParams);
                    String errorPrefix = StringDecoder.decrypt2(new byte[0], 199);
                    StringBuilder errorBuilder = new StringBuilder();
                    errorBuilder.append(errorPrefix).append(error);
                    String errorMessage = errorBuilder.toString();
                    String errorTag = StringDecoder.decrypt2(new byte[0], 31);
                    AdLogger.log(errorTag, errorMessage);
                }

            }
        });
    }

    /**
     * Returns the live map, not a copy, so callers change eventParams directly.
     */
    public static HashMap getEventParams(ReyunTracker tracker) {
        return tracker.eventParams;
    }

    /**
     * Builds a synthetic payment from a stored long. The transaction id is the current epoch
     * milliseconds plus 455, for example 1,000,000 gives 1,000,455.
     */
    private void reportPayment() {
        long now = System.currentTimeMillis();
        long transactionId = (long)455 + now;
        String amountKey = XorStringDecoder.decodeXor(new byte[0], 207);
        long storedAmount = KeyValueStore.getLong(amountKey, 0L);
        float amount;
        // A stored 300000 gives 300000 / 200000 = 1.5. A missing, zero or negative value falls
        // back to 1.0. Converting to float loses precision once the stored value passes 2^24.
        if(storedAmount > 0L) {
            float storedValue = (float)storedAmount;
            amount = storedValue / 200000.0F;
        } else {
            amount = 1.0F;
        }

        String prefix = StringDecoder.decrypt2(new byte[0], 174);
        StringBuilder builder = new StringBuilder();
        String part;
        StringBuilder chain = builder.append(prefix);
        chain = chain.append(storedAmount);
        part = XorStringDecoder.decodeXor(new byte[0], 243);
        chain = chain.append(part);
        part = XorStringDecoder.decodeXor(new byte[0], 239);
        chain.append(part).append(amount);
        String message = builder.toString();
        String tag = XorStringDecoder.decodeXor(new byte[0], 207);
        AdLogger.log(tag, message);
        String transaction = String.valueOf(transactionId);
        String paymentType = StringDecoder.decrypt2(new byte[0], 206);
        String currency = StringDecoder.decrypt2(new byte[0], 250);
        // The transaction id goes to the SDK as its decimal string, together with two decoded
        // constants and the computed amount.
        Tracking.setPayment(transaction, paymentType, currency, amount);
    }

    /**
     * Static bridge that lets the Runnable in initSdk call the private reportDeviceId.
     */
    public static void runReportDeviceId(ReyunTracker tracker) {
        tracker.reportDeviceId();
    }

    /**
     * Runs its body once per instance and is called at the start of every sendEvent. The app key
     * comes from manifest meta-data, and the channel id comes from ChannelUtil.
     */
    public void initSdk() {
        if(!this.sdkStarted) {
            this.sdkStarted = true;
            Context context = SdkBridge.getSharedInstance().getContext();
            String appKeyName = StringDecoder.decrypt2(new byte[0], 81);
            String appKey = DeviceInfo.getMetaData(context, appKeyName);
            Application application = SdkBridge.getSharedInstance().getApplication();
            String channelId = ChannelUtil.getChannelId();
            Tracking.initWithKeyAndChannelId(application, appKey, channelId);
            // Only keys longer than three characters notify ChannelUtil. A four-character key
            // triggers the call, and a three-character key does not.
            if(appKey.length() > 3) {
                ChannelUtil.onAppKeyLoaded();
            }

            // The device-id report runs off the calling thread because it can sleep for six
            // seconds.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ReyunTracker.runReportDeviceId(ReyunTracker.this);
                }
            });
        }
    }

    @Override
    public void event(Context paramContext, String paramString) {
    }

    @Override
    public void event(Context paramContext, String paramString1, String paramString2) {
    }

    @Override
    public void event(Context paramContext, String paramString, HashMap<String, String> paramHashMap) {
    }

    @Override
    public boolean init(Context context) {
        // Runs before the initDone check, so every init call, even a repeated one, replaces the
        // SDK's attribution listener with a new instance.
        this.registerAttributionListener();
        if(this.initDone) {
            boolean alreadyDone = true;
            return alreadyDone;
        } else {
            this.initDone = true;
            String startTag = StringDecoder.decrypt2(new byte[0], 98);
            String startMessage = StringDecoder.decrypt2(new byte[0], 218);
            AdLogger.log(startTag, startMessage);
            // 设置调试模式
            Tracking.setDebugMode(true);
            String optionKey = XorStringDecoder.decodeXor(new byte[0], 168);
            String optionValue = StringDecoder.decrypt2(new byte[0], 22);
            ChannelUtil.setOption(optionKey, optionValue);
            StringBuilder infoBuilder = new StringBuilder();
            // Joins four ChannelUtil info values with decoded separators into one diagnostic line,
            // logged at info level.
            StringBuilder versionPart = infoBuilder.append(StringDecoder.decrypt2(new byte[0], 219)).append(ChannelUtil.getVersionInfo()).append(XorStringDecoder.decodeXor(new byte[0], 12));
            String buildInfo = ChannelUtil.getBuildInfo();
            StringBuilder buildPart = versionPart.append(buildInfo).append(XorStringDecoder.decodeXor(new byte[0], 45));
            String deviceInfo = ChannelUtil.getDeviceInfo();
            StringBuilder devicePart = buildPart.append(deviceInfo).append(StringDecoder.decrypt2(new byte[0], 105));
            String runtimeInfo = ChannelUtil.getRuntimeInfo();
            StringBuilder fullInfo = devicePart.append(runtimeInfo);
            String infoMessage = fullInfo.toString();
            String infoTag = XorStringDecoder.decodeXor(new byte[0], 141);
            AdLogger.info(infoTag, infoMessage);
            Context appContext = SdkBridge.getSharedInstance().getContext();
            String preInitKeyName = XorStringDecoder.decodeXor(new byte[0], 209);
            // Read from a different meta-data name than the key initSdk uses. Only preInit is done
            // here, and the full initWithKeyAndChannelId waits until the first sendEvent.
            String preInitKey = DeviceInfo.getMetaData(appContext, preInitKeyName);
            String preInitPrefix = XorStringDecoder.decodeXor(new byte[0], 25);
            String preInitMessage = preInitPrefix + preInitKey;
            String preInitTag = XorStringDecoder.decodeXor(new byte[0], 146);
            AdLogger.log(preInitTag, preInitMessage);
            Application application = SdkBridge.getSharedInstance().getApplication();
            Tracking.preInit(application, preInitKey);
            StatsManager statsManager = StatsManager.instance();
            // Each session event name from StatsManager is forwarded to sendEvent with null
            // params, so those events reach the SDK without parameters.
            StringCallback callback = new StringCallback() {
                @Override
                public void onResult(String eventName) {
                    ReyunTracker.this.sendEvent(eventName, (Map)null);
                }
            };
            statsManager.setSession(callback);
            return true;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
        System.currentTimeMillis();
    }

    /**
     * Every destroyed activity is logged. Only the one whose local class name equals
     * PromoManager's main activity name shuts the SDK down through exitSdk.
     */
    @Override
    public void onDestroy(Activity activity) {
        String current = XorStringDecoder.decodeXor(new byte[0], 45);
        String other = activity.getLocalClassName();
        StringBuilder builder = new StringBuilder();
        current = builder.append(current).append(other).toString();
        other = XorStringDecoder.decodeXor(new byte[0], 169);
        AdLogger.log(other, current);
        if(activity != null) {
            current = activity.getLocalClassName();
            other = PromoManager.getInstance().getMainActivityName();
            boolean isMainActivity = TextUtils.equals(current, other);
            if(isMainActivity) {
                Tracking.exitSdk();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void pay(double price, double amount, int type) {
    }

    @Override
    public void pay(double price, String item, int count, double amount, int type) {
    }

    /**
     * Logs the call, with a decoded placeholder in place of null params, and then makes sure the
     * SDK is initialised. Names are compared case-insensitively: the register name maps to an
     * account registration, the payment name to reportPayment, a third name is dropped, and
     * anything else is passed through.
     */
    public void sendEvent(String eventName, Map<String, String> params) {
        String tag = StringDecoder.decrypt2(new byte[0], 6);
        StringBuilder builder = new StringBuilder();
        String prefix = StringDecoder.decrypt2(new byte[0], 26);
        builder.append(prefix).append(eventName);
        String separator = XorStringDecoder.decodeXor(new byte[0], 25);
        builder.append(separator);
        Object paramsText;
        if(params != null) {
            paramsText = params.toString();
        } else {
            paramsText = XorStringDecoder.decodeXor(new byte[0], 3);
        }

        builder.append((String)paramsText);
        String message = builder.toString();
        AdLogger.log(tag, message);
        // Must run before any Tracking call below, so the first event triggers full
        // initialisation. Later calls return at once because sdkStarted is set.
        this.initSdk();
        String registerEvent = StringDecoder.decrypt2(new byte[0], 39);
        boolean matches = eventName.equalsIgnoreCase(registerEvent);
        if(matches) {
            String deviceId = Tracking.getDeviceId();
            // Registration uses the SDK's own device id as the account id, and any params passed
            // with this event are not used.
            Tracking.setRegisterWithAccountID(deviceId);
        } else {
            String paymentEvent = XorStringDecoder.decodeXor(new byte[0], 60);
            matches = eventName.equalsIgnoreCase(paymentEvent);
            if(matches) {
                // Params passed with the payment event are ignored, because the amount comes
                // entirely from KeyValueStore inside reportPayment.
                this.reportPayment();
            } else {
                String ignoredEvent = XorStringDecoder.decodeXor(new byte[0], 234);
                boolean ignored = eventName.equalsIgnoreCase(ignoredEvent);
                if(!ignored) {
                    // Params can be null here when the call came from the StatsManager callback.
                    Tracking.setEvent(eventName, params);
                }
            }
        }

    }

    @Override
    public void trackEvent(Context paramContext, String paramString, HashMap<String, String> paramHashMap) {
    }

}
