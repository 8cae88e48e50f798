package com.vivo.mobilead.manager;

import com.vivo.mobilead.model.AdModel;

import org.json.JSONObject;

/** Turns a single ad's JSON into its model. */
public class AdModelParser {
    private static final AdModelParser INSTANCE = new AdModelParser();

    public static AdModelParser getInstance() {
        return INSTANCE;
    }

    public AdModel parse(JSONObject data) {
        return new AdModel(data);
    }
}
