/*
 * Builds an ad request from a source id and the app version code in the constructor, then on
 * call() sends it through HttpRequestTask and hands the parsed AdModel to the optional callback. A
 * RequestException becomes an onFailure call and a null return, so callers see a failed request as
 * null rather than as an exception. Other exceptions pass through without reaching the callback.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.model.AdModel;
import com.vivo.mobilead.parser.SingleAdParser;
import com.vivo.mobilead.util.TimeUtils;
import com.vivo.mobilead.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;

public class AdRequestTask implements Callable<AdModel> {
    private ResponseCallback callback;
    private SecureJsonRequest request;

    public AdRequestTask(String sourceId, ResponseCallback responseCallback) {
        this.callback = responseCallback;
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt2(new byte[]{}, 251), sourceId);
        String versionCode = String.valueOf(VersionUtils.getVersionCode());
        params.put(StringDecoder.decrypt2(new byte[]{}, 63), versionCode);
        // SingleAdParser produces the object that call() later casts to AdModel.
        request = new SecureJsonRequest(2, AdClickSource.REQUEST_URL, params, null, new SingleAdParser());
    }

    @Override
    public AdModel call() throws Exception {
        // A new HttpRequestTask is built on every call, so each invocation carries its own current
        // timestamp.
        HttpRequestTask httpRequestTask = new HttpRequestTask(request, true, "", TimeUtils.getCurrentTime(), "", "");
        try {
            AdModel model = (AdModel) httpRequestTask.doRequest();
            if (callback != null) {
                callback.onSuccess(model);
            }
            return model;
        } catch (RequestException e) {
            if (callback != null) {
                // The error code and message come straight from the exception, and the callback is
                // skipped when none was given.
                callback.onFailure(e.getErrorCode(), e.getErrorMessage());
            }
            return null;
        }
    }
}
