/*
 * Carries one lookup's host and IP array, built directly or from a cached record, with a chainable
 * code and message. The code stays 0 unless it is set.
 */
package com.vivo.httpdns;

import com.vivo.httpdns.cache2.DnsRecord;

/**
 * Result of a lookup: the host, its IPs, a code (0 when resolved) and a message.
 */
public class DnsResult {
    private final String host;
    private final String[] ips;
    private int code;
    private String msg;

    public DnsResult(DnsRecord record) {
        this(record.getHost(), record.getIps());
    }

    public DnsResult(String host, String[] ips) {
        this.host = host;
        this.ips = ips;
    }

    public static DnsResult empty(String host) {
        // Marks a failed lookup with no IPs and a code of -1, so callers can tell it apart from a
        // resolved result with code 0.
        return new DnsResult(host, new String[]{}).setCode(-1);
    }

    public DnsResult setCode(int code) {
        this.code = code;
        return this;
    }

    public DnsResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    public int getCode() {
        return code;
    }
}
