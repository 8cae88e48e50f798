/*
 * Collects an ad id, a package name, content and extra text and turns them into a JSONObject under
 * four keys. content and extra start as empty strings, while adId and packageName start null until
 * set.
 */
package com.vivo.mobilead.cache;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

public class JsonPayload {

    private String content = "";
    private String adId;
    private String packageName;
    private String extra = "";

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public JSONObject toJson() {
        try {
            // Android's JSONObject.put removes a key whose value is null, so an unset adId or
            // packageName is left out rather than written as null.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 71), adId);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 123), packageName);
            jsonObject.put(XorStringDecoder.decodeXor(new byte[]{}, 2), content);
            jsonObject.put(StringDecoder.decrypt2(new byte[]{}, 127), extra);
            return jsonObject;
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 200), XorStringDecoder.decodeXor(new byte[]{}, 196) + e);
        }
        // Callers get null when building the object failed, after the error has been logged.
        return null;
    }
}
