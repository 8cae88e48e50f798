package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A command the game sends to the service app: a key naming it and its params as JSON. */
public class BaseCommand {
    private final int commandKey;
    protected final Map<String, String> params = new HashMap<>();

    public BaseCommand(int commandKey) {
        this.commandKey = commandKey;
    }

    public int getCommandKey() {
        return commandKey;
    }

    public String getJsonArg() {
        return new JSONObject(params).toString();
    }

    public void setParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    protected void put(String key, Object value) {
        params.put(key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + commandKey + getJsonArg();
    }
}
