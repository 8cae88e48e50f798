package com.vivo.ad.model;

import org.json.JSONObject;

/** The advertised app under the reward screen's name: it is {@link AppInfo}. */
public class AdAppInfo extends AppInfo {
    public AdAppInfo(JSONObject json) {
        super(json);
    }
}
