/*
 * Parses a single-ad response. It logs the whole JSON and its error fields, and throws a
 * RequestException for any error code other than 1. On success it passes the data object, which
 * may be null, to the AdModelParser singleton and returns what that gives back.
 */
package com.vivo.mobilead.parser;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.AdModelParser;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.util.LogUtil;

import codec.strings.runtime.decode.impl.StringDecrypter;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleAdParser extends ResponseParser {

    @Override
    public Object parseResponse(JSONObject jsonObject) throws RequestException, JSONException {
        if(jsonObject != null) {
            String finalResult = StringDecrypter.decrypt2(new byte[]{}, 14) + jsonObject;
            LogUtil.debug(StringDecrypter.decrypt2(new byte[]{}, 79), finalResult);
            int errCode = JsonParserUtil.getInt(StringDecoder.decodeXor(new byte[]{}, 178), jsonObject);
            String errMsg = JsonParserUtil.getString(StringDecoder.decodeXor(new byte[]{}, 211), jsonObject);
            String msg1 = StringDecrypter.decrypt2(new byte[]{}, 252) + errCode + StringDecrypter.decrypt2(new byte[]{}, 118) + errMsg;
            LogUtil.debug(StringDecoder.decodeXor(new byte[]{}, 149), msg1);
            if(errCode != 1) {
                throw new RequestException(ErrorMessages.normalizeCodeC(errCode), ErrorMessages.getMessageOrDefault(errCode, errMsg));
            }
            JSONObject data = JsonParserUtil.getObject(StringDecoder.decodeXor(new byte[]{}, 223), jsonObject);
            // The null check only changes the log line: a missing data object is still passed on
            // at the next step.
            if(data == null) {
                LogUtil.debug(StringDecrypter.decrypt2(new byte[]{}, 167), StringDecoder.decodeXor(new byte[]{}, 225));
            } else {
                LogUtil.debug(StringDecrypter.decrypt2(new byte[]{}, 101), StringDecrypter.decrypt2(new byte[]{}, 173));
            }
            return AdModelParser.getInstance().parse(data);
        }
        // Only reachable when parseResponse is called directly, since parse rejects null first.
        return null;
    }

}
