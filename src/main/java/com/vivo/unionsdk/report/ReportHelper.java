/*
 * Sends analytics events and payment reports for the host app. reportEvent turns an event id and
 * positional values into a map, and report adds the cached account's open id and token for the
 * calling package before handing everything to DeviceInfoCollector.collectAndReport. reportPayInfo
 * posts device and order data to Endpoints.PAY_REPORT_URL through DataLoader and reports the
 * outcome through reportResult. That outcome goes through reportEvent in turn, so each pay report
 * is followed by a second event describing how it went.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.Endpoints;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {

    public static void reportResult(Context context, boolean isSuccess, String message) {

        reportResultInternal(context, isSuccess, message);
    }

    /**
     * The event values are always app version, result, message and connection type, in that order,
     * so they land under indexes 1 to 4. Any exception, including one from a null context, is
     * swallowed.
     */
    private static void reportResultInternal(Context context, boolean isSuccess, String message) {
        String eventId = XorStringDecoder.decode(new byte[]{}, 210);
        try {
            String packageName = context.getPackageName();
            String appVersion = Helpers.getAppVersionName(context, packageName);
            String result;
            if (isSuccess) {
                result = StringDecoder.decode(new byte[]{}, 55);
            } else {
                result = StringDecoder.decode(new byte[]{}, 228);
            }

            String eventValue3 = NetworkUnit.getConnectionType(context);
            reportEvent(context, eventId, appVersion, result, message, eventValue3);
        } catch (Exception e) {
            // failures while reporting are ignored
        }
    }

    /**
     * Only calls DeviceInfoCollector.getInstance with the context; any effect comes from that
     * call.
     */
    public static void clearCookies(Context context) {
        DeviceInfoCollector.getInstance(context);
    }

    public static void noop(Context context, String s) {
    }

    /**
     * Returns silently for an empty event id or null context. Values are keyed by a decoded prefix
     * plus a 1-based index, so reportEvent(ctx, id, "a", "b") puts "a" under prefix+"1" and "b"
     * under prefix+"2".
     */
    public static void reportEvent(Context context, String eventId, String... eventValue) {
        if (TextUtils.isEmpty(eventId) || context == null) {
            return;
        }

        HashMap<String, String> reportParams = new HashMap<String, String>();
        reportParams.put(StringDecoder.decode(new byte[]{}, 179), eventId);
        for (int i = 1; i <= eventValue.length; ++i) {
            String reportKey = XorStringDecoder.decode(new byte[]{}, 233) + i;
            String reportValue = eventValue[i - 1];
            reportParams.put(reportKey, reportValue);
        }

        report(reportParams, context);
    }

    /**
     * Open id and token come from the AccountCache entry for the caller's package and stay null
     * when there is none. This path always reports the app as in the foreground.
     */
    public static void report(HashMap<String, String> params, Context context) {
        String packageName = context.getPackageName();
        PayParams cacheInfo = AccountCache.getInstance().findInfo(packageName);
        String openId = null;
        String token = null;
        if (cacheInfo != null) {
            openId = cacheInfo.getKey();
            token = cacheInfo.getToken();
        }
        report(params, context, VivoUnionManager.getAppTypeFor(context, packageName), packageName,
                openId, token, true);
    }

    /**
     * Token is left null by routing through the boolean overload with foreground set to true.
     */
    public static void report(HashMap<String, String> params, Context context, int appType,
            String packageName, String openId) {
        report(params, context, appType, packageName, openId, true);
    }

    public static void report(HashMap<String, String> params, Context context, int appType,
            String packageName, String openId, String token) {
        report(params, context, appType, packageName, openId, token, true);
    }

    public static void report(HashMap<String, String> params, Context context, int appType,
            String packageName, String openId, boolean isAppForeground) {

        DeviceInfoCollector.collectAndReport(params, context, appType, packageName, openId, null, isAppForeground);
    }

    public static void report(HashMap<String, String> params, Context context, int appType,
            String packageName, String openId, String token, boolean isAppForeground) {

        DeviceInfoCollector.collectAndReport(params, context, appType, packageName, openId, token, isAppForeground);
    }

    /**
     * Trade number and CP order number are added only when non-empty. The request's outcome is
     * reported through reportResult with the captured context.
     */
    public static void reportPayInfo(final Context context, VivoPayInfo payInfo) {
        HashMap<String, String> params = new HashMap<String, String>();

        DeviceInfoCollector.fillDeviceIds(params, context);

        String model = Device.getProductName();
        params.put(StringDecoder.decode(new byte[]{}, 232), model);
        params.put(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 72));
        String appId = payInfo.getAppId();
        params.put(StringDecoder.decode(new byte[]{}, 235), appId);
        if (!TextUtils.isEmpty(payInfo.getTransNo())) {
            String transNoKey = XorStringDecoder.decode(new byte[]{}, 165);
            String transNo = payInfo.getTransNo();
            params.put(transNoKey, transNo);
        }
        if (!TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            String cpOrderNoKey = XorStringDecoder.decode(new byte[]{}, 92);
            String cpOrderNo = payInfo.getCpOrderNo();
            params.put(cpOrderNoKey, cpOrderNo);
        }
        String channelKey = XorStringDecoder.decode(new byte[]{}, 177);
        String payChannel = ChannelInfoManager.getInstance().getChannel();
        params.put(channelKey, payChannel);
        params.put(StringDecoder.decode(new byte[]{}, 207), XorStringDecoder.decode(new byte[]{}, 8));
        DataLoader.loadData(Endpoints.PAY_REPORT_URL, params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                ReportHelper.reportResult(context, false, error.getMessage());
            }

            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // A null result or any code other than 200 counts as failure, with the result's
                // data cast to String as the message. On success the message is the current
                // channel.
                if (result == null || result.getCode() != 200) {
                    String errorMsg = result == null ? "" : (String) result.getData();
                    ReportHelper.reportResult(context, false, errorMsg);
                } else {
                    ReportHelper.reportResult(context, true, ChannelInfoManager.getInstance().getChannel());
                }
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject obj) throws JSONException {
                // Keys missing from the JSON leave the DataResult's default data and code in
                // place, and a null object yields no result.
                if (obj != null) {
                    DataResult result = new DataResult();
                    if (obj.has(StringDecoder.decode(new byte[]{}, 247))) {
                        result.setData(obj.getString(StringDecoder.decode(new byte[]{}, 85)));
                    }
                    if (obj.has(StringDecoder.decode(new byte[]{}, 95))) {
                        result.setCode(obj.getInt(XorStringDecoder.decode(new byte[]{}, 8)));
                    }
                    return result;
                } else {
                    return null;
                }
            }
        });

    }
}
