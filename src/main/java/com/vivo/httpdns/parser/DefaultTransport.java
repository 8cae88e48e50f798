package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;

/**
 * The plain format, for a provider with no format of its own: the host's IPs as text, separated by commas
 * or white space; the record lives as long as the config's cache time.
 */
public class DefaultTransport implements ResolverFactory {
    @Override
    public DnsRecord parse(Response2 response, HttpRequest request, Config config, String body) {
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(body.trim())) {
            return DnsRecord.create(request.getDomain());
        }
        return DnsRecord.create(request.getDomain(), body.trim().split("[,\\s]+"), config.getCacheTime());
    }
}
