/*
 * Turns a JSON response body into a DnsRecord for the requested domain. An empty or unparseable
 * body, a null or non-200 response, a missing per-domain object or a missing IP array each yields
 * a record holding only the request domain. Otherwise it reads a top-level token, which it stores
 * on the response, and a top-level ttl, then the object under the data field keyed by the request
 * domain, and from that object a ttl and the IP array.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostMapParser implements ResolverFactory {

    private static final String placeholderA = null;
    private static final String placeholderB = null;
    private static final String placeholderC = null;
    private static final String placeholderD = null;
    private static final String placeholderE = null;
    private static final String placeholderF = null;

    @Override
    public DnsRecord parse(Response2 response2,
                                           HttpRequest httpRequest, Config config, String body) {
        if (TextUtils.isEmpty(body)) {
            String domain = httpRequest.getDomain();
            return DnsRecord.create(domain);
        }

        JSONObject response = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                // A parse failure is swallowed and leaves response null, which the next check
                // turns into a domain-only record.
                response = new JSONObject(body);
            } catch (Exception e) {

            }
        }

        if (null == response) {
            String domain = httpRequest.getDomain();
            return DnsRecord.create(domain);
        }

        // Stored before the status check, so a non-200 response still updates the token; optString
        // gives an empty string when the field is absent.
        String token = response.optString(XorStringDecoder.decodeXor(new byte[]{}, 13));
        if (null!=response2) {
            response2.setToken(token);
        }
        // optInt yields 0 when the field is absent or not numeric.
        int ttl = response.optInt(StringDecoder.decrypt2(new byte[]{}, 254));
        JSONObject data = response.optJSONObject(XorStringDecoder.decodeXor(new byte[]{}, 209));

        if (response2 != null) {
            if (response2.getStatusCode() == 200) {
                // Looked up by the exact domain string of the request; a missing data object also
                // leads to null here.
                JSONObject hostMapData = null == data ? null : data.optJSONObject(httpRequest.getDomain());
                if (null == hostMapData) {
                    String peekDomain = httpRequest.getDomain();
                    return DnsRecord.create(peekDomain);
                }

                int dataTtl = hostMapData.optInt(StringDecoder.decrypt2(new byte[]{}, 113));
                JSONArray allDataIp = hostMapData.optJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 153));
                if (null==allDataIp) {
                    String peekDomain = httpRequest.getDomain();
                    return DnsRecord.create(peekDomain);
                }
                // An empty array is not a fallback here: it produces a record with zero addresses.
                String[] allDataIpArray=new String[allDataIp.length()];
                for (int i = 0; i < allDataIp.length(); i++) {
                    String s = allDataIp.optString(i);
                    allDataIpArray[i] = s;
                }
                // Passes the per-domain ttl and then the top-level ttl.
                return DnsRecord.create(httpRequest.getDomain(), allDataIpArray, dataTtl, ttl);
            } else {
                String peekDomain = httpRequest.getDomain();
                return DnsRecord.create(peekDomain);
            }
        } else {
            String peekDomain = httpRequest.getDomain();
            return DnsRecord.create(peekDomain);
        }

    }
}
