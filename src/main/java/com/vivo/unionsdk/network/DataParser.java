package com.vivo.unionsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns a response's JSON into a result. */
public abstract class DataParser {
    public abstract DataResult parseData(JSONObject json) throws JSONException;

    public boolean ignorResultCodeCheck() {
        return false;
    }
}
