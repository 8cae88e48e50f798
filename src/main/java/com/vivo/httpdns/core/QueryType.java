package com.vivo.httpdns.core;

/**
 * Kind of address asked for.
 */
public enum QueryType {
    IPV4, IPV6, BOTH, A, AAAA
}
