package com.vivo.httpdns.params;

import com.vivo.httpdns.http.HttpRequest;

import java.util.Map;

/**
 * The parameters a client sends: device fields, common ones, and those of each lookup.
 */
public interface CacheStore {
    String getDeviceId();

    Map<String, String> getCommonParams();

    String getGuid();

    String getAppId();

    Map<String, String> getDeviceParams();

    String getSdkVersion();

    Map<String, String> getRequestParams(HttpRequest request);

    void put(Map<String, String> map, String key, String value);
}
