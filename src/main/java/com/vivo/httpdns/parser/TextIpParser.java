/*
 * Parses a plain-text body into a DnsRecord: the body is split into an IP part and a ttl part, and
 * the IP part is split again into single addresses. A missing or non-numeric ttl leaves it at 0,
 * logging the parse error when logging is on, and an empty body yields a record holding only the
 * request domain.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.log.HttpDnsLogger;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class TextIpParser implements ResolverFactory {

    private final String separator = XorStringDecoder.decodeXor(new byte[]{}, 65);

    public TextIpParser() {
    }

    @Override
    public DnsRecord parse(Response2 response2,
                                           HttpRequest httpRequest, Config config, String body) {

        if (!TextUtils.isEmpty(body)) {
            // Marked before parsing, so any non-empty body counts as received even if its content
            // is malformed.
            httpRequest.markResponseReceived();
        }

        if (TextUtils.isEmpty(body)) {
            String domain = httpRequest.getDomain();
            return DnsRecord.create(domain);
        }

        // String.split treats the separator as a regular expression; only the first two parts are
        // used.
        String[] titles = body.split(StringDecoder.decrypt2(new byte[]{}, 197));
        int ttl = 0;
        if (titles.length > 1) {
            try {
                // Integer.parseInt rejects surrounding whitespace or a decimal point, so such text
                // leaves ttl at 0.
                ttl = Integer.parseInt(titles[1]);
            } catch (Throwable tr) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.errorWithThrowable(XorStringDecoder.decodeXor(new byte[]{}, 87),
                            XorStringDecoder.decodeXor(new byte[]{}, 94), tr);
                }
            }
        }
        // The addresses are passed on exactly as split, with no format check.
        return DnsRecord.create(httpRequest.getDomain(), titles[0].split(XorStringDecoder.decodeXor(new byte[]{}, 132)), ttl);

    }
}
