/*
 * Converts between a string map and a query string. buildQuery URL-encodes each non-empty key and
 * value, joins them with decoded separators, and then URL-encodes the whole result a second time.
 * parseQuery keeps only the text after a decoded marker, splits it into pairs, and returns them in
 * input order. It does no URL decoding of its own. It returns an empty map for blank input and
 * null when a key repeats or parsing fails.
 */
package com.vivo.secboxsdk.util;

import android.text.TextUtils;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class QueryCodec {

    /**
     * 对map键值对进行编码，并拼接成url字符串
     */
    public static String buildQuery(Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        // Copying the keys into a list lets the loop recognise the last pair; pair order follows
        // the map's own iteration order.
        List<String> keySet = new ArrayList<String>(params.keySet());
        for (int i = 0; i < keySet.size(); ++i) {
            String key = keySet.get(i);
            String value = params.get(key);
            String encodeKey = key;
            // Empty keys are appended unencoded, and a null key or value is appended as the text
            // "null" by StringBuilder.
            if (!TextUtils.isEmpty(encodeKey)) {
                encodeKey = URLEncoder.encode(encodeKey, XorStringDecoder.decode(new byte[]{}, 46));
            }
            String encodeValue = value;
            if (!TextUtils.isEmpty(encodeValue)) {
                encodeValue = URLEncoder.encode(encodeValue, StringDecoder.decode(new byte[]{}, 218));
            }
            // The last pair omits the trailing pair separator, so the string never ends with one.
            if (i == keySet.size() - 1) {
                query.append(encodeKey).append(StringDecoder.decode(new byte[]{}, 124)).append(encodeValue);
            } else {
                query.append(encodeKey).append(XorStringDecoder.decode(new byte[]{}, 88)).append(encodeValue).append(XorStringDecoder.decode(new byte[]{}, 204));
            }
        }
        String finalStr = query.toString();
        // The joined string is encoded once more as a whole, so its separators are percent-encoded
        // along with everything else.
        String encodeFinalStr = URLEncoder.encode(finalStr, XorStringDecoder.decode(new byte[]{}, 130));
        return encodeFinalStr;
    }

    /**
     * 将url字符串进行特定格式解码
     */
    public static Map<String, String> parseQuery(String encodeQuery) {
        Map<String, String> queryMap = new LinkedHashMap<String, String>();
        // Null or empty input yields an empty map rather than null.
        if (TextUtils.isEmpty(encodeQuery)) {
            return queryMap;
        }

        // 截取分隔符之后的查询字符串
        if (encodeQuery.contains(StringDecoder.decode(new byte[]{}, 114))) {
            // With a limit of 2, everything after the first match is kept, including any later
            // occurrences of the marker.
            String[] subStrings = encodeQuery.split(StringDecoder.decode(new byte[]{}, 249), 2);
            if (subStrings != null && 2 == subStrings.length) {
                encodeQuery = subStrings[1];
            } else {
                encodeQuery = null;
            }
        } else {
            // Input without the marker is treated like empty input and returns an empty map.
            encodeQuery = null;
        }

        if (TextUtils.isEmpty(encodeQuery)) {
            return queryMap;
        }

        // 解码基于特定格式的字符串
        Scanner scanner = null;
        try {
            scanner = new Scanner(encodeQuery);
            // Scanner treats the decoded delimiter as a regular expression.
            scanner.useDelimiter(StringDecoder.decode(new byte[]{}, 139));
            while (scanner.hasNext()) {
                String pair = scanner.next();
                // 取出键值，
                // 对键值存放在MAP中，如果存放的过程中又发现已经存在，那么认为该次解码失败
                String[] keys = pair.split(StringDecoder.decode(new byte[]{}, 77), 2);
                if (keys.length > 2) {
                    throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 63), -1000);

                }
                String key = keys[0];
                // A pair with no key-value separator is stored with an empty value.
                String value = keys.length == 1 ? "" : keys[1];
                // A repeated key throws, and the catch below turns the whole result into null.
                if (queryMap.containsKey(key)) {
                    throw new SecBoxCipherException(XorStringDecoder.decode(new byte[]{}, 61), -1000);
                }
                queryMap.put(key, value);
            }
        } catch (Exception e) {
            Logger.logError(XorStringDecoder.decode(new byte[]{}, 153), XorStringDecoder.decode(new byte[]{}, 67) + e.getMessage());

            // Any parse failure returns null, unlike blank input, so callers must handle both null
            // and an empty map.
            queryMap = null;
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return queryMap;
    }
}
