package com.vivo.ad.model;

import org.json.JSONObject;

/** The ad's video under the reward screen's name: it is {@link VideoInfo}. */
public class AdDetail extends VideoInfo {
    public AdDetail(JSONObject json) {
        super(json);
    }
}
