/*
 * Flattens the config response into a string map. It reads a nested object, takes a field that
 * holds JSON as text, parses that text, and copies every key and value into a DataResult. Any
 * missing field raises JSONException, which goes to the caller.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends DataParser {

    public ConfigParser(Context context) {
    }

    @Override
    public DataResult parseData(JSONObject data) throws JSONException {
        JSONObject json = data.getJSONObject(StringDecoder.decrypt2(new byte[]{}, 174));

        // The configuration arrives as a JSON string inside a string field, hence the second
        // parse.
        String config = json.getString(XorStringDecoder.decodeXor(new byte[]{}, 120));
        JSONObject configJSON = new JSONObject(config);

        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = configJSON.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString returns numbers and booleans as their text, so every value fits the String
            // map.
            String val = configJSON.getString(key);

            map.put(key, val);
        }

        DataResult ret = new DataResult();
        ret.setData(map);

        return ret;
    }
}
