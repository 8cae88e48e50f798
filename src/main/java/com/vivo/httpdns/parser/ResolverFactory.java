package com.vivo.httpdns.parser;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.Response2;

/**
 * Reads the record of a host out of a server's answer, in one provider's format.
 */
public interface ResolverFactory {
    DnsRecord parse(Response2 response, HttpRequest request, Config config, String body);
}
