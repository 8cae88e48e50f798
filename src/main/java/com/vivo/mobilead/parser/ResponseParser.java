/*
 * Base parser whose parse method rejects a null object with a 402123 RequestException before it
 * calls the subclass's parseResponse. Subclasses reached through parse therefore never receive
 * null.
 */
package com.vivo.mobilead.parser;

import codec.strings.runtime.decode.impl.StringDecrypter;

import com.vivo.mobilead.net.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser extends ParserBase {

    /**
     * 解析json
     */
    public Object parse(JSONObject jsonObject) throws RequestException, JSONException {
        if (jsonObject == null) {
            throw new RequestException(402123, StringDecrypter.decrypt2(new byte[]{}, 228));
        }
        return parseResponse(jsonObject);
    }

    /**
     * Subclasses return the parsed result or throw a RequestException for an error code in the
     * response.
     */
    public abstract Object parseResponse(JSONObject jsonObject) throws RequestException, JSONException;

}
