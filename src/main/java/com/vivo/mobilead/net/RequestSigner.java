/*
 * Signs a request. sign() takes the URL's path, builds a canonical query from the parameters with
 * buildQuery, joins the upper-cased method, the path and the query with carriage returns, and
 * hashes the result with HexDigest. Keys are sorted, so the signature does not depend on the map's
 * iteration order.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class RequestSigner {

    // Digest of the upper-case method, the URL path and the sorted query, separated by '\r'
    public static String sign(String method, String url, Map<String, String> params) throws Exception {
        URL urlObj = new URL(url);
        String uriPath = urlObj.getPath();
        LogUtil.info(XorStringDecoder.decodeXor(new byte[]{}, 81), StringDecoder.decrypt2(new byte[]{}, 173) + uriPath);
        String queryString = buildQuery(params);
        // For example, method "get", path "/a" and query q give "GET\r/a\rq" before hashing.
        String sign = method.toUpperCase() + "\r" + uriPath + "\r" + queryString;
        sign = HexDigest.digestHex(sign);
        return sign;
    }

    private static String buildQuery(Map<String, String> params) throws Exception {
        // TreeMap orders keys by natural String order, and under that ordering a null key makes
        // put throw.
        Map<String, String> sortedParams = new TreeMap<String, String>();
        StringBuilder queryBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Null or empty values are stored unencoded, which keeps URLEncoder from being
                // handed a null.
                if (TextUtils.isEmpty(value)) {
                    sortedParams.put(key, value);
                } else {
                    sortedParams.put(key, URLEncoder.encode(value, StringDecoder.decrypt2(new byte[]{}, 78)));
                }
            }

            for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                // A separator goes only between pairs, never before the first.
                if (queryBuilder.length() > 0) {
                    queryBuilder.append(XorStringDecoder.decodeXor(new byte[]{}, 79));
                }
                queryBuilder.append(entry.getKey()).append(StringDecoder.decrypt2(new byte[]{}, 127)).append(entry.getValue());
            }

            // A fixed suffix built from four decoded pieces is always appended after the pairs,
            // even when params is empty.
            queryBuilder.append(XorStringDecoder.decodeXor(new byte[]{}, 126))
                    .append(XorStringDecoder.decodeXor(new byte[]{}, 128))
                    .append(XorStringDecoder.decodeXor(new byte[]{}, 142))
                    .append(XorStringDecoder.decodeXor(new byte[]{}, 109));
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is wrapped so that both methods expose only a plain Exception.
            throw new Exception(e);
        }
        return queryBuilder.toString();
    }
}
