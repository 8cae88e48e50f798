/*
 * Parses a JSON body carrying an error code and message, a domain, a ttl and two IP arrays into a
 * DnsRecord. It uses only the array that matches the request's query type, A or AAAA. An empty or
 * unparseable body, or an error response, yields a record holding only the request domain.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.QueryType;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLogger;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypedIpParser implements ResolverFactory {

    private static final String placeholderA = null;
    private static final String placeholderB = null;
    private static final String placeholderC = null;
    private static final String placeholderD = null;
    private static final String placeholderE = null;
    private static final String placeholderF = null;
    private static final String placeholderG = null;
    private static final String placeholderH = null;
    private static final String placeholderI = null;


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
                // A parse failure leaves response null and falls back to a domain-only record.
                response = new JSONObject(body);
            } catch (Exception e) {

            }
        }

        if (null == response) {
            String domain = httpRequest.getDomain();
            return DnsRecord.create(domain);
        }


        // An absent code reads as 0, so only the message can mark such a body as an error.
        int code = response.optInt(StringDecoder.decrypt2(new byte[]{}, 242));
        String msg = response.optString(XorStringDecoder.decodeXor(new byte[]{}, 105));
        // Example: code 0 with an empty message passes; code 404 fails; code 200 with any
        // non-empty message also fails.
        if (code >= 400 || !TextUtils.isEmpty(msg)) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(StringDecoder.decrypt2(new byte[]{}, 141),
                        XorStringDecoder.decodeXor(new byte[]{}, 3) + code
                                + XorStringDecoder.decodeXor(new byte[]{}, 243) + msg);
            }
            String domain = httpRequest.getDomain();
            return DnsRecord.create(domain);
        }
        // A missing or blank domain field falls back to the request domain.
        String domain = response.optString(StringDecoder.decrypt2(new byte[]{}, 190));
        if (TextUtils.isEmpty(domain)) {
            domain = httpRequest.getDomain();
        }
        int ttl = response.optInt(StringDecoder.decrypt2(new byte[]{}, 208));

        // Starts empty, so another query type or a missing matching array gives a record with zero
        // addresses.
        String[] AIpStrings =new String[]{};
        JSONArray AIpJson = response.optJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 80));
        // The first array is read only for A queries.
        if (null!=AIpJson && httpRequest.getQueryType() == QueryType.A) {
             AIpStrings= new String[AIpJson.length()];
            for (int i = 0; i < AIpJson.length(); i++) {
                String s = AIpJson.optString(i);
                AIpStrings[i] = s;
            }
        }
        JSONArray AAAAIpJson = response.optJSONArray(StringDecoder.decrypt2(new byte[]{}, 112));
        // The second array is read only for AAAA queries and replaces the same variable; a request
        // has one query type, so at most one branch fills it.
        if (null!=AAAAIpJson && httpRequest.getQueryType() == QueryType.AAAA) {
             AIpStrings= new String[AAAAIpJson.length()];
            for (int i = 0; i < AAAAIpJson.length(); i++) {
                String s = AAAAIpJson.optString(i);
                AIpStrings[i] = s;
            }
        }

        // Unlike the other parsers, the fourth argument is DnsRecord.nowSeconds(), not a second
        // ttl.
        return DnsRecord.create(domain, AIpStrings, ttl, DnsRecord.nowSeconds());
    }
}
