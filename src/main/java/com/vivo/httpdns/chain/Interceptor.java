package com.vivo.httpdns.chain;

import com.vivo.httpdns.call.CallContext;
import com.vivo.httpdns.http.HttpRequest;

import java.io.IOException;

/**
 * One stage of a call: it answers itself or hands on to the stages after it.
 */
public interface Interceptor<T> {
    String getName();

    T intercept(Chain<T> chain) throws IOException;

    /**
     * The stages after the current one, with the call they work for and the last result a stage built.
     */
    interface Chain<T> {
        T proceed() throws IOException;

        CallContext<T> context();

        CallContext<T> getContext();

        /** The last result a stage built and did not hand back; null when none. */
        T lastError();

        T cachedResult();

        void setLastError(T result);

        HttpRequest getHost();
    }
}
