/*
 * Recovers payment orders that the app may have missed, with the server and a
 * MissOrderEventHandler. queryOrders and sendCompleteOrder go out as commands through
 * CommandClient, while reportOrders and requestOrderStatus post parameter maps through DataLoader.
 * The response parser in requestOrderStatus passes the returned array to handleOrderResults, which
 * reports an event, caches the transaction numbers in transNos and then hands the orders to the
 * handler. containsTransNo later checks other lists against that cache. joinTransNos builds the
 * joined order parameter for both sendCompleteOrder and reportOrders, and each of them sends
 * nothing when that join is empty.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.Endpoints;
import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.report.DeviceInfoCollector;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

    /**
     * Supplies the package name, device identifiers and version used in every request and command.
     */
    private Context context;

    /**
     * May be null, and then handleOrderResults drops every result before parsing it.
     */
    private MissOrderEventHandler missOrderHandler;

    public OrderManager(Context context, MissOrderEventHandler handler) {
        this.context = context;
        this.missOrderHandler = handler;
    }

    /**
     * Returns null for a null or empty list, otherwise joins the non-empty entries with a
     * separator placed only between kept entries; for example ["a", "", "b"] gives "a", separator,
     * "b", and a list of only empty strings gives "", which callers treat like null.
     */
    private String joinTransNos(List<String> transNos){
        if(transNos == null || transNos.isEmpty())
            return null;
        // Caps the join at the first 100 entries, so a list of 150 sends only its first 100.
        int joinNums = Math.min(transNos.size(),100);
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<joinNums; i++) {
            if (!TextUtils.isEmpty(transNos.get(i))) {
                if (sb.length() > 0)
                    sb.append(O0o0o0O_2.O0o0o0O(new byte[]{}, 57));
                sb.append(transNos.get(i));
            }
        }

        return sb.toString();
    }

    /**
     * Holds the last non-empty batch of transaction numbers handed to the handler; saveTransNos
     * replaces it as a whole.
     */
    private final List<String> transNos = new ArrayList<>();

    /**
     * 是否包含指定订单列表中的任一订单
     */
    public boolean containsTransNo(List<String> compareTransNos) {
        // An empty cache or an empty argument can never overlap, so both return false without
        // comparing.
        if (transNos.size() == 0) {
            return false;
        }
        if (compareTransNos == null || compareTransNos.size() == 0) {
            return false;
        }
        try {
            // disjoint is true when no element is shared, so the negation is true as soon as one
            // transaction number appears in both lists.
            return !Collections.disjoint(compareTransNos, transNos);
        } catch (Exception e) {
            LOG.e(o0OOoO_2.O0o0o0O(new byte[]{},245), O0o0o0O_2.O0o0o0O(new byte[]{},247), e);
        }
        return false;
    }

    /**
     * 发送完成订单命令
     */
    public void sendCompleteOrder(List<String> transNos) {
        // Nothing is sent when no non-empty number remains after joining.
        String params = joinTransNos(transNos);
        if(TextUtils.isEmpty(params))
            return;
        SendCompleteOrderCommand command = new SendCompleteOrderCommand();
        command.setParams(params);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * 缓存订单
     */
    public void saveTransNos(List<String> orders) {
        try {
            if (orders == null) {
                return;
            }
            // Clearing before adding replaces the previous batch instead of accumulating it; a
            // null list leaves the old cache untouched.
            transNos.clear();
            transNos.addAll(orders);
        } catch (Exception e) {
            LOG.e(o0OOoO_2.O0o0o0O(new byte[]{},254), O0o0o0O_2.O0o0o0O(new byte[]{},29), e);
        }
    }

    /**
     * 上报丢失订单状态
     */
    public void reportOrders(List<String> transNos, String state) {
        // The report is skipped entirely when there are no non-empty numbers to report.
        String params = joinTransNos(transNos);
        if(TextUtils.isEmpty(params))
            return;
        Map<String, String> paramMap = new HashMap<>();
        DeviceInfoCollector.fillDeviceIds(paramMap, context);
        String versionName = Helpers.formatPackageVersion(context);
        paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},209), versionName);
        paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},168), O0o0o0O_2.O0o0o0O(new byte[]{},128));
        String pkgName = context.getPackageName();
        paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},155), pkgName);
        // The IMEI is added only below API level 29; from 29 on the request goes without it.
        if(Build.VERSION.SDK_INT < 29) {
            String imei = Device.getImei(context);
            paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},68), imei);
        }
        String deviceName = Device.getProductName();
        paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},81), deviceName);
        paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},112), params);
        // The auth token here comes from the plugin info parsed by CookieHelper and is left out
        // when parsing yields null.
        PayParams payParams = CookieHelper.parsePluginInfo(Endpoints.pluginInfo);
        if (payParams != null) {
            String authToken = payParams.getAuthToken();
            paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},159), authToken);
        }
        paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},252), state);
        // Both callbacks only log, and the parser returns an empty DataResult, so the response
        // content has no effect.
        DataLoader.loadData(Endpoints.REPORT_ORDERS_URL, paramMap, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(o0OOoO_2.O0o0o0O(new byte[]{},229), o0OOoO_2.O0o0o0O(new byte[]{},212));
            }

            @Override
            public void onDataLoadSucceeded(DataResult result) {
                LOG.d(o0OOoO_2.O0o0o0O(new byte[]{},113), o0OOoO_2.O0o0o0O(new byte[]{},42));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) {
                return new DataResult();
            }
        });
    }

    /**
     * 查询丢失订单
     */
    public void queryOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
    }

    /**
     * 请求订单状态
     */
    public void requestOrderStatus(String cpOrder, String transNo) {
        Map<String, String> paramMap = new HashMap<>();
        DeviceInfoCollector.fillDeviceIds(paramMap, context);
        String versionName = Helpers.formatPackageVersion(context);
        paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},218), versionName);
        paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},223), o0OOoO_2.O0o0o0O(new byte[]{},243));
        String pkgName = context.getPackageName();
        paramMap.put(O0o0o0O_2.O0o0o0O(new byte[]{},196), pkgName);
        if(Build.VERSION.SDK_INT < 29) {
            String imei = Device.getImei(context);
            paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},19), imei);
        }
        String deviceName = Device.getProductName();
        paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},70), deviceName);

        // Unlike reportOrders, the auth token here comes from the logged-in account info.
        PayParams payParams = LoginManager.getInstance().getAccountInfo();
        if (payParams != null) {
            String authToken = payParams.getAuthToken();
            paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},20), authToken);
        }
        // Only the transaction number identifies the order in this request.
        paramMap.put(o0OOoO_2.O0o0o0O(new byte[]{},59), transNo);
        DataLoader.loadData(Endpoints.ORDER_STATUS_URL, paramMap, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(o0OOoO_2.O0o0o0O(new byte[]{},28), o0OOoO_2.O0o0o0O(new byte[]{},10));
            }

            @Override
            public void onDataLoadSucceeded(DataResult result) {
                LOG.d(O0o0o0O_2.O0o0o0O(new byte[]{},239), o0OOoO_2.O0o0o0O(new byte[]{},91));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject json) throws JSONException {
                // The array is turned back into a string so the same handleOrderResults path
                // serves this response and callers passing raw JSON; the parser returns null on
                // both paths.
                JSONArray array = json.getJSONArray(o0OOoO_2.O0o0o0O(new byte[]{},245));
                if (array == null) {
                    LOG.e(o0OOoO_2.O0o0o0O(new byte[]{},249), O0o0o0O_2.O0o0o0O(new byte[]{},12));
                    return null;
                }
                handleOrderResults(array.toString());
                return null;
            }
        });
    }

    /**
     * Each array element must be a JSON object with three string fields; a missing field throws
     * JSONException, which aborts the whole batch, so nothing is reported, cached or handed to the
     * handler.
     */
    public void handleOrderResults(String json) {
        if(TextUtils.isEmpty(json))
            return;
        if(missOrderHandler == null)
            return;
        try {
            List<OrderResultInfo> orderInfos = new ArrayList<>();
            List<String> transNos = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                OrderResultInfo resultInfo = new OrderResultInfo.Builder()
                        .cpOrderNumber(jsonObject.getString(o0OOoO_2.O0o0o0O(new byte[]{},191)))
                        .transNo(jsonObject.getString(o0OOoO_2.O0o0o0O(new byte[]{},29))).build();
                orderInfos.add(resultInfo);
                transNos.add(resultInfo.getTransNo());
                // Collects a third field from each element into one separator-joined string; three
                // elements give v1, sep, v2, sep, v3, with no trailing separator.
                sb.append(jsonObject.getString(O0o0o0O_2.O0o0o0O(new byte[]{},46)));
                if (i < (jsonArray.length() - 1)) {
                    sb.append(O0o0o0O_2.O0o0o0O(new byte[]{},55));
                }
            }
            // An empty array stops here, so no event is reported and the cache keeps the previous
            // batch.
            if (orderInfos.isEmpty()) {
                return;
            }
            // The whole batch is reported as one event whose single argument is the joined string.
            ReportHelper.reportEvent(this.context, O0o0o0O_2.O0o0o0O(new byte[]{},41)
                    , new String[] {sb.toString()});
            // Caching happens before process so that containsTransNo already sees this batch while
            // the handler runs.
            saveTransNos(transNos);
            missOrderHandler.process(orderInfos);
        } catch (JSONException e) {
            String msg = e.getMessage();
            LOG.e(O0o0o0O_2.O0o0o0O(new byte[]{},65), msg);
        }
    }
}
