/*
 * Builds an OrderInfo from a response by reading seven fields (code, message, status, order
 * number, transaction number, amount and pay type) out of one nested object through JsonParser
 * helpers. When that nested object is absent, the OrderInfo is returned with none of its setters
 * called.
 */
package com.vivo.sdkplugin.parser;

import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.utils.JsonParser;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

import org.json.JSONObject;

public class OrderInfoParser extends DataParser {
    @Override
    public DataResult parseData(JSONObject json) {
        com.vivo.sdkplugin.model.OrderInfo data = new com.vivo.sdkplugin.model.OrderInfo();
        JSONObject inner = JsonParser.getJSONObject(json, o0OOoO_2.O0o0o0O(new byte[]{}, 55));
        // Without the nested object no setter runs, so callers get the fields' default values
        // instead of null.
        if (inner != null) {
            data.setCode(JsonParser.getInt(inner, o0OOoO_2.O0o0o0O(new byte[]{}, 167)));
            data.setMessage(JsonParser.getString(inner, O0o0o0O_2.O0o0o0O(new byte[]{}, 53)));
            data.setStatus(JsonParser.getInt(inner, o0OOoO_2.O0o0o0O(new byte[]{}, 90)));
            data.setOrderNumber(JsonParser.getString(inner, O0o0o0O_2.O0o0o0O(new byte[]{}, 18)));
            data.setTransNo(JsonParser.getString(inner, o0OOoO_2.O0o0o0O(new byte[]{}, 161)));
            data.setAmount(JsonParser.getInt(inner, O0o0o0O_2.O0o0o0O(new byte[]{}, 57)));
            data.setPayType(JsonParser.getInt(inner, o0OOoO_2.O0o0o0O(new byte[]{}, 8)));
        }

        return data;
    }
}
