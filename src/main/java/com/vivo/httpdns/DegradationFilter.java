package com.vivo.httpdns;

/**
 * Lets the caller send a host to the system's resolver instead of HTTP DNS.
 */
public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String host);
}
