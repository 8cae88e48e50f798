/*
 * Wraps one ad's JSON and builds its AdInfo once, in the constructor.
 */
package com.vivo.mobilead.model;

import com.vivo.ad.model.AdInfo;

import org.json.JSONObject;

/** A single ad answered by the single-ad request. */
public class AdModel {
    private final JSONObject data;
    private final AdInfo adInfo;

    public AdModel(JSONObject data) {
        this.data = data;
        // A null JSON gives a null AdInfo instead of failing, so getAdInfo may return null.
        this.adInfo = data == null ? null : new AdInfo(data);
    }

    public JSONObject getData() {
        return data;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
