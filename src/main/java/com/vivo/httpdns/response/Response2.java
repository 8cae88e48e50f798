/*
 * Carries what one interceptor stage produced: the stage name, a result code, a message, the HTTP
 * status and the parsed DnsRecord, plus state meant for that record. Builder fills the fields and
 * then either commits in build or returns the uncommitted result from buildParsed. parse asks a
 * ResolverFactory to turn a body into the record, which needs a chain with a context. commit
 * copies the cache flag, a non-negative status and, for a success with a non-zero flag, the state
 * into the record, then registers the result with the chain through setLastError.
 */
package com.vivo.httpdns.response;

import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.http.DnsHttpRequest;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.parser.ResolverFactory;

/**
 * The result of a stage: a code (>= 0 when the stage resolved the host), a message, the HTTP status, and the
 * record of the host's IPs. A result once committed is the chain's last result, which later stages fall back on.
 */
public class Response2 {
    private final Interceptor.Chain<Response2> chain;
    private final String stage;
    private DnsRecord record;
    private int code;
    private String msg;
    private int httpCode;
    private boolean success;
    private boolean fromCache;
    /**
     * -1 means no status was given; commit writes the status to the record only when it is 0 or
     * more.
     */
    private int status = -1;
    private int flag;
    /**
     * Taken from the request at construction. It stays 0 when there is no chain or context, or
     * when the request is not a DnsHttpRequest.
     */
    private int priority;

    private Response2(Interceptor.Chain<Response2> chain, Interceptor<Response2> interceptor) {
        this.chain = chain;
        // With no interceptor the stage is null, and describe then prints "null: " before the
        // code.
        this.stage = interceptor != null ? interceptor.getName() : null;
        HttpRequest request = chain != null && chain.context() != null ? chain.context().getRequest() : null;
        if (request instanceof DnsHttpRequest) {
            priority = ((DnsHttpRequest) request).getPriority();
        }
    }

    public DnsRecord getRecord() {
        return record;
    }

    public DnsRecord record() {
        return record;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String message() {
        return msg;
    }

    public int getStatusCode() {
        return httpCode;
    }

    public String getDomain() {
        return record != null ? record.getHost() : null;
    }

    public String getIp() {
        // Returns the record's first IP, or null when there is no record or its IP array is null
        // or empty.
        return record != null && record.getIps() != null && record.getIps().length > 0 ? record.getIps()[0] : null;
    }

    public long getTtl() {
        return record != null ? record.getTtl() : 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setToken(String token) {
        // Without a record the token is dropped.
        if (record != null) {
            record.setToken(token);
        }
    }

    /**
     * These fluent setters only change fields; commit must run again before the record and the
     * chain reflect the new values.
     */
    public Response2 success(boolean success) {
        this.success = success;
        return this;
    }

    public Response2 flag(int flag) {
        this.flag = flag;
        return this;
    }

    public Response2 code(int code) {
        this.code = code;
        return this;
    }

    public Response2 httpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public Response2 message(String msg) {
        this.msg = msg;
        return this;
    }

    /** Writes the result's state into its record and makes it the chain's last result. */
    public Response2 commit() {
        if (record != null) {
            // The cache flag is written on every commit, so it overwrites a flag that an earlier
            // commit left on the same record.
            record.setFromCache(fromCache);
            if (status >= 0) {
                record.setStatus(status);
            }
            // e.g. success true with flag 0 leaves the record's state unchanged, as does any flag
            // when success is false.
            if (success && flag != 0) {
                record.setState(flag);
            }
        }
        if (chain != null) {
            // Without a chain, the result only updates its record.
            chain.setLastError(this);
        }
        return this;
    }

    public String describe() {
        return stage + ": " + code + " " + msg;
    }

    public static class Builder {
        private final Response2 response;

        public Builder(Interceptor.Chain<Response2> chain, Interceptor<Response2> interceptor) {
            response = new Response2(chain, interceptor);
        }

        public Builder code(int code) {
            response.code = code;
            return this;
        }

        public Builder message(String msg) {
            response.msg = msg;
            return this;
        }

        public Builder fromCache(boolean fromCache) {
            response.fromCache = fromCache;
            return this;
        }

        public Builder record(DnsRecord record) {
            response.record = record;
            return this;
        }

        public Builder status(int status) {
            response.status = status;
            return this;
        }

        public Builder success(boolean success) {
            response.success = success;
            return this;
        }

        public Builder flag(int flag) {
            response.flag = flag;
            return this;
        }

        public Builder httpCode(int httpCode) {
            response.httpCode = httpCode;
            return this;
        }

        /** Reads the record out of a server's (or the system resolver's) answer. */
        public Builder parse(String body, ResolverFactory factory) {
            // Throws NullPointerException when the builder was made with a null chain or the chain
            // has no context.
            HttpRequest request = response.chain.context().getRequest();
            // The factory receives the response itself, so it can read the code, message or other
            // fields set on the builder before parse.
            response.record = factory.parse(response, request, response.chain.context().getConfig(), body);
            return this;
        }

        /**
         * Each build call commits again, re-applying the state to the record and the chain.
         */
        public Response2 build() {
            return response.commit();
        }

        /** The parsed result, not yet committed. */
        public Response2 buildParsed() {
            return response;
        }
    }
}
