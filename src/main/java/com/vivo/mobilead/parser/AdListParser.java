/*
 * Turns an ad-list response into a list of AdInfo, one per element of an array field, when its
 * error code is 1. Any other code throws a RequestException with a normalized code and message.
 * For code 20240401, with ad type 5 and position 43, it first disables the exit float manager. A
 * null object, or code 1 without the array, ends in a 402121 exception.
 */
package com.vivo.mobilead.parser;

import com.vivo.ad.model.AdInfo;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.unified.exitFloat.ExitFloatManager;
import com.vivo.mobilead.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser extends ResponseParser {

    /**
     * These two values only decide whether the 20240401 error also disables the exit float
     * manager.
     */
    private int adType;
    private int adPosition;

    public AdListParser(int adType, int adPosition) {
        this.adType = adType;
        this.adPosition = adPosition;
    }

    @Override
    public Object parseResponse(JSONObject jsonObject) throws RequestException, JSONException {
        if (jsonObject != null) {
            int errCode = JsonParserUtil.getInt(StringDecoder.decodeXor(new byte[]{}, 79), jsonObject);
            String errDsc = JsonParserUtil.getString(StringDecoder.decodeXor(new byte[]{}, 133), jsonObject);
            String msg1 = StringDecoder.decodeXor(new byte[]{}, 41) + errCode + StringDecoder.decodeXor(new byte[]{}, 211) + errDsc;
            LogUtil.debug(StringDecoder.decodeXor(new byte[]{}, 238), msg1);
            if (errCode == 1) {
                JSONArray array = JsonParserUtil.getJSONArray(StringDecoder.decodeXor(new byte[]{}, 123), jsonObject);
                List<AdInfo> list = new ArrayList<>();
                // An empty array returns an empty list, but a missing array falls through to the
                // 402121 throw below.
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        list.add(new AdInfo(array.getJSONObject(i)));
                    }
                    return list;
                }
            } else {
                // 特定错误码且广告类型与位置匹配时，通知退出浮层管理器
                if (errCode == 20240401) {
                    if (adType == 5 && adPosition == 43) {
                        // This runs before the exception is thrown, so the manager is disabled
                        // even though the request fails.
                        ExitFloatManager.getInstance().setEnabled(false);
                    }
                }
                throw new RequestException(ErrorMessages.normalizeCodeC(errCode), ErrorMessages.getMessageOrDefault(errCode, errDsc));
            }
        }
        throw new RequestException(402121, StringDecoder.decodeXor(new byte[]{}, 14));
    }
}
