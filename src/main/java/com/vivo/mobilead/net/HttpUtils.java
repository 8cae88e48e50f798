/*
 * Static helpers for building and handling HTTP requests: query strings are parsed into maps,
 * parameters are signed with RequestSigner, encoded parameters are appended to URLs, and
 * placeholder values are filled into URL templates. Other helpers read and copy streams, pick a
 * cookie value out of response headers, and decrypt response content through SecureUtils.
 * parseQuery feeds both signUrl and computeSignature. signUrl then hands its signature to
 * appendQueryParam, which uses urlEncode for the value. Several helpers catch their own exceptions
 * and fall back to the input or an empty result instead of throwing.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ad.model.AdSettings;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.IoUtil;
import com.vivo.mobilead.util.SecureUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONObject;

/**
 * All shown members are static, so calls share no instance state.
 */
public class HttpUtils extends HttpBase {

    /**
     * Flattens a multi-valued header map by keeping only the first value of each key, so {"A":
     * ["1", "2"]} becomes {"A": "1"}. Entries with a null key are skipped. Null or empty input
     * returns a new empty map.
     */
    public static Map<String, String> toSingleValueMap(Map<String, List<String>> map) {
        Map<String, String> singleValueMap = new HashMap<>();
        if (map == null || map.size() == 0) {
            return singleValueMap;
        }
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                List<String> list = entry.getValue();
                String v = list.get(0);
                singleValueMap.put(entry.getKey(), v);
            }
        }
        return singleValueMap;
    }

    /**
     * Encodes the string's default-charset bytes as Base64 with NO_WRAP, so there are no line
     * breaks. The result text is built with the charset name from StringDecoder. On any failure it
     * logs and returns the input unchanged.
     */
    public static String base64Encode(String targetUrl) {
        try {
            byte[] data = android.util.Base64.encode(targetUrl.getBytes(), android.util.Base64.NO_WRAP);
            return new String(data, StringDecoder.decrypt2(new byte[]{}, 212));
        } catch (Exception e) {
            LogUtil.error(XorStringDecoder.decodeXor(new byte[]{}, 188), StringDecoder.decrypt2(new byte[]{}, 224), e);
        }
        return targetUrl;
    }

    /**
     * URL-encodes with the charset named by the decoded string. If encoding throws, it logs and
     * returns the value unencoded, so callers can't tell a failure from a value that needed no
     * encoding. A null value also ends in the catch and comes back as null.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, StringDecoder.decrypt2(new byte[]{}, 45));
        } catch (Exception e1) {
            LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 219), StringDecoder.decrypt2(new byte[]{}, 26), e1);
        }
        return value;
    }

    /**
     * Signs the URL using its own query parameters, which are URL-decoded first because true is
     * passed. The signature is then appended as one more query parameter. If signing or appending
     * throws, the URL is returned unsigned.
     */
    public static String signUrl(String url) {
        HashMap<String, String> params = parseQuery(url, true);
        String signed = "";
        try {
            signed = RequestSigner.sign(XorStringDecoder.decodeXor(new byte[]{}, 227), url, params);
            LogUtil.debug(XorStringDecoder.decodeXor(new byte[]{}, 6), StringDecoder.decrypt2(new byte[]{}, 126) + signed);
            return appendQueryParam(url, StringDecoder.decrypt2(new byte[]{}, 191), signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Reads one header from the flattened map and splits it into entries. It returns the value of
     * the first entry whose name equals the decoded name. If the header is absent or nothing
     * matches, the caller's fallback cookie comes back unchanged.
     */
    public static String getCookie(Map<String, String> headers, String cookie) {

        String getCookie = headers.get(XorStringDecoder.decodeXor(new byte[]{}, 156));
        if (getCookie != null) {
            String[] cookies = getCookie.split(XorStringDecoder.decodeXor(new byte[]{}, 216));
            for (int i = 0; i < cookies.length; i++) {
                // Trimming removes surrounding whitespace so that a padded entry still matches by
                // name.
                cookies[i] = cookies[i].trim();
                // The limit of 2 splits at the first match only, so later matches stay inside the
                // value. An entry without the separator gives length 1 and is ignored.
                String[] cs = cookies[i].split(StringDecoder.decrypt2(new byte[]{}, 85), 2);
                if (cs.length == 2) {
                    String cookieName = cs[0];
                    if (cookieName.equals(StringDecoder.decrypt2(new byte[]{}, 212))) {
                        cookie = cs[1];
                        break;
                    }
                }
            }
        }
        return cookie;
    }

    /**
     * Reads in 8 KB chunks until read returns -1 and returns everything read. The input stream is
     * not closed here, so the caller keeps ownership of it. A read exception propagates after the
     * flush in the finally block.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int read = 0;
        try {
            while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, read);
            }

        } finally {
            output.flush();
        }
        return output.toByteArray() != null ? output.toByteArray() : new byte[0];
    }

    /**
     * Creates an SSLContext for the decoded protocol name. Initializing it with null key managers,
     * trust managers and random source makes JSSE use the platform defaults. Its socket factory is
     * then installed on the connection. Any failure is printed or swallowed, which leaves the
     * connection's existing factory in place.
     */
    public static void applyDefaultSslFactory(HttpsURLConnection httpsURLConnection) {
        try {
            SSLContext sslContext = SSLContext.getInstance(StringDecoder.decrypt2(new byte[]{}, 165));
            sslContext.init(null, null, null);
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception ignored) {

        }

    }

    /** Opens a value sealed with a response's key; a value sent without a key is plain already. */
    public static String decrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return content;
        }
        return SecureUtils.getInstance().decrypt(content, key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Copies all bytes in 1 KB chunks, then flushes and closes the output stream even if reading
     * or writing throws. A flush failure is ignored so that the close still runs. The input stream
     * stays open for the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        try {
            int read = 0;
            while ((read = is.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, read);
            }
        } finally {
            if (null != os) {
                try {
                    os.flush();
                } catch (Exception e) {
                    //ignore
                }

                IoUtil.closeQuietly(os);
            }
        }
    }

    /**
     * Merges the URL's query parameters with those parsed from the post body and signs the
     * combined map. Because putAll runs second, a body value overwrites a query value under the
     * same key. Returns an empty string if signing throws.
     */
    public static String computeSignature(String urlString, boolean urlEncoded, String postContent, boolean isTrackUrl) {

        HashMap<String, String> param_query = parseQuery(urlString, urlEncoded);
        // isTrackUrl is passed as parseQuery's urlEncoded flag, so it only decides whether body
        // values are URL-decoded.
        HashMap<String, String> param_post = parseQuery(postContent, isTrackUrl);
        String signed = "";
        try {
            if (param_query != null && param_post != null) {
                param_query.putAll(param_post);
            }
            signed = RequestSigner.sign(StringDecoder.decrypt2(new byte[]{}, 106), urlString, param_query);
            LogUtil.debug(StringDecoder.decrypt2(new byte[]{}, 198), StringDecoder.decrypt2(new byte[]{}, 193) + signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signed;
    }


    /**
     * Makes no network call. It signs the URL using the given header map as the parameters and
     * stores the signature back into that same map under a decoded key, so the caller's map is
     * mutated. Any failure, including put on an unmodifiable map, is printed and skips the store.
     */
    public static void postAndStoreResponse(String url, Map<String, String> headers) {
        try {
            String signed = RequestSigner.sign(StringDecoder.decrypt2(new byte[]{}, 115), url, headers);
            LogUtil.debug(XorStringDecoder.decodeXor(new byte[]{}, 88), StringDecoder.decrypt2(new byte[]{}, 197) + signed);
            headers.put(StringDecoder.decrypt2(new byte[]{}, 16), signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses one of two separators depending on whether the URL already contains a decoded
     * marker. It then appends the parameter name, a key-value separator and the URL-encoded value.
     * Only the value is encoded, never the name.
     */
    public static String appendQueryParam(String url, String param, String value) {
        if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 77))) {
            return url + StringDecoder.decrypt2(new byte[]{}, 245) + param + XorStringDecoder.decodeXor(new byte[]{}, 185) + urlEncode(value);
        } else {
            return url + XorStringDecoder.decodeXor(new byte[]{}, 202) + param + StringDecoder.decrypt2(new byte[]{}, 243) + urlEncode(value);
        }
    }

    /**
     * Parses key-value fields into a new map. Null or empty input returns the empty map at once.
     * Input that lacks the field marker checked further down logs an error and also yields an
     * empty map.
     */
    public static HashMap parseQuery(String url, boolean urlEncoded) {
        HashMap<String, String> param = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return param;
        }
        if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 42))) {
            try {
                // split takes a regex, and index 1 is the piece after the first match; any later
                // pieces are dropped. If fewer than two pieces come back, for example because only
                // empty text follows the match and split drops trailing empty strings, the catch
                // clears the input.
                url = url.split(XorStringDecoder.decodeXor(new byte[]{}, 150))[1];
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }
        }
        if (!TextUtils.isEmpty(url) && url.contains(StringDecoder.decrypt2(new byte[]{}, 195))) {
            String[] fs = url.split(XorStringDecoder.decodeXor(new byte[]{}, 240));
            for (String f : fs) {
                // There is no split limit here. For a field like k=a=b with that separator, only
                // the first two pieces are kept, so the value becomes a. A field with nothing
                // after the separator gives length 1 and is stored with an empty value.
                String[] item = f.split(StringDecoder.decrypt2(new byte[]{}, 145));
                if (item.length > 1) {
                    if (TextUtils.isEmpty(item[1])) {
                        item[1] = "";
                    }
                    String itemValue = item[1];
                    if (urlEncoded) {
                        try {
                            // If decoding fails, the exception is printed and the raw value is
                            // kept.
                            itemValue = URLDecoder.decode(itemValue, XorStringDecoder.decodeXor(new byte[]{}, 31));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With duplicate keys, later fields overwrite earlier ones, so the last
                    // occurrence wins.
                    param.put(item[0], itemValue);
                } else if (item.length == 1) {
                    param.put(item[0], "");
                }
            }
        } else {
            LogUtil.error(StringDecoder.decrypt2(new byte[]{}, 28), XorStringDecoder.decodeXor(new byte[]{}, 239));
        }
        return param;
    }

    // Replaces the placeholders in the URL template with the given values.
    public static String fillTemplate(String url, long cr, int rt, float dx, float dy, float ux, float uy, float rx, float ry, float htx, float hty, AdSettings adSettings, int cl, String clickId, String w, String h, String x3, String x4) {

        // Each block tests for one marker and, if it is present, replaces every occurrence of a
        // target string with a value. Order matters, because later checks see text that earlier
        // blocks have already substituted. This first group runs only when cl is 2, and all its
        // values are URL-encoded.
        if (cl == 2) {
            if (url.contains(StringDecoder.decrypt2(new byte[]{}, 196))) {
                String mm = urlEncode(String.valueOf(cl));
                url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 142), mm);
            }

            if (url.contains(StringDecoder.decrypt2(new byte[]{}, 85))) {
                String mm = urlEncode(clickId);
                url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 187), mm);
            }


            if (url.contains(StringDecoder.decrypt2(new byte[]{}, 114))) {
                String mm = urlEncode(w);
                url = url.replace(StringDecoder.decrypt2(new byte[]{}, 204), mm);
            }

            if (url.contains(StringDecoder.decrypt2(new byte[]{}, 45))) {
                String mm = urlEncode(h);
                url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 132), mm);
            }

            if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 60))) {
                String mm = urlEncode(x3);
                url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 150), mm);
            }
        }


        // The integer and long values are URL-encoded before substitution. The float coordinates
        // below are inserted through String.valueOf without encoding, so 12.5f becomes "12.5".
        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 117))) {
            String mm = urlEncode(String.valueOf(cr));
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 39), mm);
        }


        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 32))) {
            String mm = urlEncode(String.valueOf(rt));
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 205), mm);
        }


        if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 234))) {
            String mm = String.valueOf(ux);
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 32), mm);
        }

        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 85))) {
            String mm = String.valueOf(uy);
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 76), mm);
        }

        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 22))) {
            String mm = String.valueOf(dx);
            url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 79), mm);
        }

        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 119))) {
            String mm = String.valueOf(dy);
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 164), mm);
        }

        if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 56))) {
            String mm = String.valueOf(rx);
            url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 125), mm);
        }

        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 169))) {
            String mm = String.valueOf(ry);
            url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 20), mm);
        }

        if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 114))) {
            String mm = String.valueOf(htx);
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 108), mm);
        }

        if (url.contains(StringDecoder.decrypt2(new byte[]{}, 39))) {
            String mm = String.valueOf(hty);
            url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 223), mm);
        }

        // When settings are present, five fields are filled from them. When settings are null,
        // only one marker is filled, with "false", and the other settings markers stay in the URL.
        if (adSettings != null) {
            if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 2))) {
                String mm = Boolean.toString(adSettings.isEnabled());
                url = url.replace(StringDecoder.decrypt2(new byte[]{}, 84), mm);
            }

            if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 44))) {
                String mm = String.valueOf(adSettings.getMode());
                url = url.replace(StringDecoder.decrypt2(new byte[]{}, 189), mm);
            }

            if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 240))) {
                String mm = String.valueOf(adSettings.getLevel());
                url = url.replace(StringDecoder.decrypt2(new byte[]{}, 142), mm);
            }


            if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 98))) {
                String mm = String.valueOf(adSettings.getDuration());
                url = url.replace(StringDecoder.decrypt2(new byte[]{}, 250), mm);
            }

            if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 127))) {
                String mm = String.valueOf(adSettings.getCount());
                url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 33), mm);
            }

        } else {
            if (url.contains(StringDecoder.decrypt2(new byte[]{}, 51))) {
                String mm = Boolean.toString(false);
                url = url.replace(XorStringDecoder.decodeXor(new byte[]{}, 127), mm);
            }
        }


        // x4 is inserted as-is without URL-encoding, and only when it is non-empty; otherwise the
        // marker stays in the URL.
        if (url.contains(XorStringDecoder.decodeXor(new byte[]{}, 102)) && !TextUtils.isEmpty(x4)) {
            String mm = x4;
            url = url.replace(StringDecoder.decrypt2(new byte[]{}, 184), mm);
        }


        return url;

    }


    /**
     * Builds a JSON object from entries whose key and value are both non-empty and skips the rest,
     * so {"a":"1","b":""} gives {"a":"1"}. A null or empty map returns "" rather than "{}". A map
     * whose entries are all skipped returns "{}".
     */
    public static String mapToJson(HashMap<String, String> mapping) {
        JSONObject result = new JSONObject();
        if (mapping == null || mapping.size() == 0) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : mapping.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                    try {
                        result.put(k, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing put discards the whole object and returns an empty string
                        // rather than a partial one.
                        return "";
                    }
                }
            }
            return result.toString();
        } catch (Exception e) {
            return result.toString();
        }
    }

    /**
     * Returns the URL unchanged, with no rewriting.
     */
    public static String passThrough(String url) {
        return url;
    }
}
