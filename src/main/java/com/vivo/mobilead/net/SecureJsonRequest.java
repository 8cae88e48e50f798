/*
 * Builds an HTTP request that adds device info to its parameters and, while the completed flag is
 * set, encrypts them, then turns the encrypted response body into a JSONObject that it hands to a
 * ResponseParser. The constructor prepares the shared params map. The first getUrl call builds the
 * URL once and caches it. For type 1 the params are filled into the URL, which is encrypted and
 * signed. For other types the params are encrypted in place and posted, and the entries named by
 * getEmptyKeys are then removed from the map. parse works on its own from the payload stream.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.parser.ResponseParser;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.SecureUtils;
import com.vivo.mobilead.util.VOpenLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureJsonRequest extends ApiRequest {
    /**
     * Set by the first getUrl call. While it is non-empty, getUrl returns it as is and does not
     * encrypt, post or call setCancelled again.
     */
    private String cachedUrl;
    /**
     * Shared with getUrl, which merges encrypted values into it and removes keys from it, so
     * getParams returns whatever state getUrl left.
     */
    public HashMap<String, String> params;
    private ResponseParser parser;

    public SecureJsonRequest(int i, String str, HashMap<String, String> hashMap, ErrorListener errorListener, ResponseParser responseParser) {
        super(i, str, errorListener);
        this.params = hashMap;
        this.parser = responseParser;
        // Encryption is on by default. Callers can turn it off with setCompleted(false) before the
        // first getUrl call.
        setCompleted(true);
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // Runs after the null check, so device info always has a map to go into.
        RequestParams.addDeviceInfo(this.params);
    }

    @Override
    public Object parse(EncryptedPayload encryptedPayload) throws RequestException {
        Object obj = null;
        try {
            byte[] bytes = new byte[0];
            try {
                bytes = HttpUtils.readAllBytes(encryptedPayload.stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The charset name comes from HttpUtils.decrypt on the payload key. If that name is
            // unknown, the exception is caught below and raised as code 402121.
            String str = new String(bytes, HttpUtils.decrypt(encryptedPayload.key, StringDecoder.decode(new byte[]{}, 94)));
            String passThrough;
            JSONObject jSONObject;
            try {
                // A JSON syntax error here raises 402120. Any other failure during pass-through or
                // logging raises 402121.
                passThrough = HttpUtils.passThrough(str);
                jSONObject = new JSONObject(passThrough);
                String str2 = StringDecoder.decode(new byte[]{}, 89);
                LogUtil.info(str2, StringDecoder.decode(new byte[]{}, 0) + passThrough);
            } catch (JSONException e3) {
                LogUtil.error(XorStringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 178), e3);
                throw new RequestException(402120, XorStringDecoder.decode(new byte[]{}, 231));
            } catch (Exception e4) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, 4), XorStringDecoder.decode(new byte[]{}, 210), e4);
                throw new RequestException(402121, StringDecoder.decode(new byte[]{}, 234));
            }
            ResponseParser responseParser = this.parser;
            // With no parser, the parsed JSON is dropped and null is returned.
            return responseParser != null ? responseParser.parse(jSONObject) : obj;
        } catch (JSONException e5) {
            LogUtil.error(XorStringDecoder.decode(new byte[]{}, 63), XorStringDecoder.decode(new byte[]{}, 210), e5);
            throw new RequestException(402121, XorStringDecoder.decode(new byte[]{}, 38));
        } catch (UnsupportedEncodingException e6) {
            LogUtil.error(XorStringDecoder.decode(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 140), e6);
            throw new RequestException(402121, XorStringDecoder.decode(new byte[]{}, 38));
        }
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(this.cachedUrl)) {
            SecureUtils instance = SecureUtils.getInstance();
            String url = super.getUrl();
            boolean z = true;
            // Type 1 puts every parameter in the URL itself. Other types keep the URL and send the
            // params as a separate map.
            if (getType() == 1) {
                String fillTemplate = RequestParams.fillTemplate(url, this.params);
                String str2;
                String str;
                if (isCompleted()) {
                    try {
                        byte[] key = instance.getKey();
                        // The whole filled URL is encrypted with the current SecureUtils key. The
                        // result replaces the plain URL as the base of the request.
                        str2 = instance.encrypt(fillTemplate, key);
                        z = true;
                    } catch (Throwable th) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(XorStringDecoder.decode(new byte[]{}, 121));
                        sb.append(th.getMessage());
                        VOpenLog.w(StringDecoder.decode(new byte[]{}, 73), sb.toString());
                        str2 = "";
                        // z set to false sends control to the plain-URL branch at 111 and is later
                        // passed to setCancelled.
                        z = false;
                    }
                } else {
                    str2 = "";
                    z = true;
                }
                // Fall back to the plain url when encryption is off or failed
                if (isCompleted() && z) {
                    // The signature covers both the plain filled URL and its encrypted form. The
                    // plain branch signs only the plain URL, with the flag set to true.
                    str = HttpUtils.appendQueryParam(str2, StringDecoder.decode(new byte[]{}, 103), HttpUtils.computeSignature(fillTemplate, false, str2, false));
                } else {
                    str = HttpUtils.appendQueryParam(fillTemplate, StringDecoder.decode(new byte[]{}, 88), HttpUtils.computeSignature(fillTemplate, true, "", false));
                }
                LogUtil.info(StringDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 247) + str);
                this.cachedUrl = str;
            } else {
                this.cachedUrl = url;
                if (isCompleted()) {
                    try {
                        byte[] key2 = instance.getKey();
                        // Only the entries picked by filterKeys with the getEmptyKeys list are
                        // encrypted. putAll then overwrites any existing entries that share a name
                        // with the encrypted results.
                        Map<String, String> encryptParams = instance.encryptParams(RequestParams.filterKeys(this.params, RequestParams.getEmptyKeys()), key2);
                        if (encryptParams != null && encryptParams.size() > 0) {
                            this.params.putAll(encryptParams);
                        }
                    } catch (Throwable th2) {
                        HashMap<String, String> hashMap = this.params;
                        String str4 = "";
                        String str5 = hashMap != null ? hashMap.get(StringDecoder.decode(new byte[]{}, 204)) : str4;
                        HashMap<String, String> hashMap2 = this.params;
                        String str6 = hashMap2 != null ? hashMap2.get(XorStringDecoder.decode(new byte[]{}, 108)) : str4;
                        HashMap<String, String> hashMap3 = this.params;
                        if (hashMap3 != null) {
                            str4 = hashMap3.get(StringDecoder.decode(new byte[]{}, 239));
                        }
                        // The error is reported together with three values read from the params,
                        // each defaulting to an empty string, before it is logged.
                        ReportManager.getInstance().reportError(th2, true, str5, str6, str4);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(StringDecoder.decode(new byte[]{}, 130));
                        sb2.append(th2.getMessage());
                        VOpenLog.w(XorStringDecoder.decode(new byte[]{}, 39), sb2.toString());
                        z = false;
                    }
                }

                // The post happens before any keys are removed, so it sends the merged map with
                // the encrypted entries.
                HttpUtils.postAndStoreResponse(this.cachedUrl, this.params);
                if (isCompleted() && z) {
                    // The keys are removed only after a successful encryption, which leaves the
                    // map clean for later calls. When encryption fails, the params are left as
                    // they are.
                    for (String remove : RequestParams.getEmptyKeys()) {
                        this.params.remove(remove);
                    }
                }
            }
            // z is false only when encryption threw an error. When encryption is switched off, z
            // stays true.
            setCancelled(z);
        }
        return this.cachedUrl;
    }
}
