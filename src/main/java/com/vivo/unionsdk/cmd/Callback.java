package com.vivo.unionsdk.cmd;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A command the service app sends back: its type picks the callback, its JSON data fills the params. */
public abstract class Callback {
    private final int type;
    private final Map<String, String> params = new HashMap<>();

    public Callback(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(String json) {
        params.clear();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
            // no params
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public abstract void doExec(Context context, boolean isSuccess);
}
