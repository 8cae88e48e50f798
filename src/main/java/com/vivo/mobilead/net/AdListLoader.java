/*
 * Builds the parameter map for one ad-list request in the constructor and sends it when call()
 * runs. The constructor combines its arguments with values read from shared singletons: config,
 * user agent, extra params, screen size and OAID. It then freezes the map into a
 * SecureJsonRequest, and an AdListParser chosen by type and background turns the response into
 * AdInfo objects. call() runs the request through a fresh HttpRequestTask and hands the list to
 * the callback. On a RequestException it reports the error code and message instead and returns
 * null.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.identity.IdentityUtil;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.DisplayParams;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.DisplayManager;
import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.parser.AdListParser;
import com.vivo.mobilead.util.AppInfoProvider;
import com.vivo.mobilead.util.ExtraParamProvider;
import com.vivo.mobilead.util.RequestParamUtil;
import com.vivo.mobilead.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * A Callable, so one instance can be submitted to an executor; any exception other than
 * RequestException propagates out of call().
 */
public class AdListLoader implements Callable<List<AdInfo>> {

    private String token;
    private SecureJsonRequest request;
    private String requestType;
    private String positionId;
    private AdListCallback callback;


    /**
     * Every parameter is consumed here except callback and token, which are kept for call();
     * several are sent only under conditions below.
     */
    public AdListLoader(String positionId, String adTag, int type, int reqCount, int pageIndex, int inc, int which, String token, Map<String, String> customDatas,
                        HashMap<String,String> appointDownloader,AdListCallback callback,
                        int background,int orientation,String pkgName, String appStoreVersionCode, int realNeedAdCount, int splashOtherRequestTimeout) {
        this.callback = callback;
        this.token = token;
        this.positionId = positionId;
        // Derived from the numeric type and passed to HttpRequestTask later, separate from the
        // request parameters.
        this.requestType =RequestParamUtil.getRequestType(type);

        HashMap<String, String> params = new HashMap<>();
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 8), positionId);
        params.put(StringDecoder.decrypt2(new byte[]{}, 102), pkgName);
        // Custom entries go in after the first two, so a matching key replaces them; any later put
        // with the same key replaces the custom value instead.
        if(customDatas != null){
            params.putAll(customDatas);
        }

        // -1 means no orientation; any other value, including 0, is sent.
        if(orientation != -1){
            String orientationValue = String.valueOf(orientation);
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 163), orientationValue);
        }
        if(!TextUtils.isEmpty(appStoreVersionCode)){
            params.put(StringDecoder.decrypt2(new byte[]{}, 89), appStoreVersionCode);
        }
        // Zero omits the count, but a negative value would still be sent.
        if(realNeedAdCount != 0){
            String needAdCountValue = String.valueOf(realNeedAdCount);
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 127), needAdCountValue);
        }


        // Always sent, even when the timeout is 0.
        String timeoutValue = String.valueOf(splashOtherRequestTimeout);
        params.put(StringDecoder.decrypt2(new byte[]{}, 43), timeoutValue);

        String adTagStr;

        // A null or empty tag becomes "", so its entry at the put below is always present.
        if(TextUtils.isEmpty(adTag)){
            adTagStr = "";
        }else {
            adTagStr = adTag;
        }

        // Type 2 sends a config int (default 1) plus a fixed pair, type 4 sends reqCount, type 5
        // sends background, and every other type sends the self ad type. reqCount and background
        // reach the map only through these cases.
        switch (type){
            case 2:
                String splashType = String.valueOf(ConfigManager.getInstance().getInt(StringDecoder.decrypt2(new byte[]{}, 210), 1));
                params.put(XorStringDecoder.decodeXor(new byte[]{}, 91), splashType);
                params.put(StringDecoder.decrypt2(new byte[]{}, 190), StringDecoder.decrypt2(new byte[]{}, 85));
                break;
            case 4:
                String rewardNum = String.valueOf(reqCount);
                params.put(StringDecoder.decrypt2(new byte[]{}, 152), rewardNum);
                break;
            case 5:
                String backgroundValue = String.valueOf(background);
                params.put(XorStringDecoder.decodeXor(new byte[]{}, 251), backgroundValue);
                break;
            default:
                String selfAdType = String.valueOf(RequestParamUtil.getSelfAdType());
                params.put(XorStringDecoder.decodeXor(new byte[]{}, 203), selfAdType);
                break;
        }


        String pageNum = String.valueOf(pageIndex);
        params.put(StringDecoder.decrypt2(new byte[]{}, 59), pageNum);

        params.put(StringDecoder.decrypt2(new byte[]{}, 68), adTagStr);

        // The JSON form is Base64-encoded and sent only when non-empty.
        String appointsDownloader = HttpUtils.mapToJson(appointDownloader);
        if(!TextUtils.isEmpty(appointsDownloader)){
            appointsDownloader = HttpUtils.base64Encode(appointsDownloader);
            params.put(StringDecoder.decrypt2(new byte[]{}, 199), appointsDownloader);
        }

        // Put even if the user agent is null, since HashMap accepts null values.
        String requestAgent = AppInfoProvider.getInstance().getUserAgent();
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 95), requestAgent);

        // Sent only on vivo phones with the provider enabled.
        if(SystemUtils.isVivoPhone() && AppInfoProvider.getInstance().isEnabled()) {
            String value = ExtraParamProvider.getInstance().getParam(type);
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 148), value);
        }
        // Without a context, both the screen size and the OAID are left out.
        Context context = AppContextHolder.getInstance().getContext();
        if(context != null) {
            DisplayParams displayPara = DisplayManager.getInstance().getDisplayParams(context);
            if (displayPara != null) {
                int screenW = displayPara.getScreenWidth();
                int screenH = displayPara.getScreenHeight();
                String screenWidth = String.valueOf(screenW);
                String screenHeight = String.valueOf(screenH);
                params.put(StringDecoder.decrypt2(new byte[]{}, 245), screenWidth);
                params.put(XorStringDecoder.decodeXor(new byte[]{}, 228), screenHeight);
            }

            if(SystemUtils.isVivoPhone()) {
                String oaid = IdentityUtil.getOaid(context);
                params.put(XorStringDecoder.decodeXor(new byte[]{}, 197), oaid);
            }
        }

        // inc is sent only for the second page of type 5; for example, pageIndex 2 with type 5
        // sends it, while pageIndex 1 with type 5 does not.
        if(2 == pageIndex && 5 == type){
            String localInc = String.valueOf(inc);
            params.put(XorStringDecoder.decodeXor(new byte[]{}, 67), localInc);
        }
        String orderId = String.valueOf(which);
        params.put(XorStringDecoder.decodeXor(new byte[]{}, 186), orderId);

        // Built once per loader with no listener; each call() reuses this same request object.
        request = new SecureJsonRequest(2, AdClickSource.AD_REQUEST_URL, params, null, new AdListParser(type, background));
    }

    @Override
    public List<AdInfo> call() throws Exception {
        // A new task on every call, stamped with the current time, the token and the position id.
        HttpRequestTask requestTask = new HttpRequestTask(request, true, requestType, TimeUtils.getCurrentTime(), token, positionId);
        try {
            // Unchecked cast that relies on AdListParser producing a List of AdInfo.
            List<AdInfo> adInfos = (List<AdInfo>) requestTask.doRequest();
            if(callback != null){
                callback.onSuccess(adInfos);
            }
            return adInfos;
        } catch (RequestException e) {
            if(callback != null){
                callback.onFailure(e.getErrorCode(),e.getErrorMessage());
            }
        }
        // Reached only after a RequestException; the caller gets null, not an exception.
        return  null;
    }
}
