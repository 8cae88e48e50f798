/*
 * Parses a flat JSON body holding a domain, a ttl and an IP array into a DnsRecord. An empty or
 * unparseable body, a missing array or an empty array each falls back to a record holding only the
 * request domain. The domain from the body is used unless it is empty, in which case the request
 * domain is used.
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

public class JsonArrayParser implements
        ResolverFactory {

    private static final String placeholderA = null;
    private static final String placeholderB = null;
    private static final String placeholderC = null;
    private static final String placeholderD = null;
    private static final String placeholderE = null;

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
                // A parse failure leaves response null and is handled just below.
                response = new JSONObject(body);
            } catch (Exception e) {

            }
        }

        if (null == response) {
            String domain = httpRequest.getDomain();
            return DnsRecord.create(domain);
        }
        String domain = response.optString(StringDecoder.decrypt2(new byte[]{}, 209));
        // optInt gives 0 if the ttl field is absent.
        int ttl = response.optInt(XorStringDecoder.decodeXor(new byte[]{}, 90));
        JSONArray data = response.optJSONArray(StringDecoder.decrypt2(new byte[]{}, 176));
        if (null==data) {
            String peekDomain = httpRequest.getDomain();
            return DnsRecord.create(peekDomain);
        }
        String[] allDataIp=new String[data.length()];
        for (int i = 0; i < data.length(); i++) {
            String s = data.optString(i);
           allDataIp[i] = s;
        }

        // For a body whose array is [], length is 0, so a domain-only record is returned instead
        // of one with no addresses.
        if (allDataIp.length==0) {
            String peekDomain = httpRequest.getDomain();
            return DnsRecord.create(peekDomain);
        }

        // optString yields an empty string when the field is missing, so this covers both absent
        // and blank domains.
        if (TextUtils.isEmpty(domain)) {
            domain = httpRequest.getDomain();
        }
        return DnsRecord.create(domain,allDataIp, ttl);
    }
}
