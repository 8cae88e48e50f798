/*
 * Runs a call's stages one after another: each proceed() builds a chain positioned at the next
 * index and hands it to the current stage, which answers itself or calls proceed() on that chain
 * to go deeper. Every chain of one run shares one AtomicReference, so a result stored with
 * setLastError is seen by later stages and returned when proceeding past the end.
 */
package com.vivo.httpdns.chain;

import com.vivo.httpdns.call.AbstractHttpCall;
import com.vivo.httpdns.call.CallContext;
import com.vivo.httpdns.http.HttpRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the stages of a call in order. Past the last stage, proceeding gives the last result a stage built.
 */
public class RealInterceptorChain<T> implements Interceptor.Chain<T> {
    private final List<Interceptor<T>> interceptors;
    private final int index;
    private final AbstractHttpCall<T> call;
    /**
     * Created only by the public constructor; every chain built from it shares the same reference.
     */
    private final AtomicReference<T> lastError;

    public RealInterceptorChain(List<Interceptor<T>> interceptors, int index, AbstractHttpCall<T> call) {
        this(interceptors, index, call, new AtomicReference<T>());
    }

    private RealInterceptorChain(List<Interceptor<T>> interceptors, int index, AbstractHttpCall<T> call,
                                 AtomicReference<T> lastError) {
        this.interceptors = interceptors;
        this.index = index;
        this.call = call;
        this.lastError = lastError;
    }

    @Override
    public T proceed() throws IOException {
        // Past the last stage no one is left to answer, so the stored result, possibly null, is
        // returned instead of throwing.
        if (index >= interceptors.size()) {
            return lastError.get();
        }
        Interceptor<T> interceptor = interceptors.get(index);
        // Only the index moves; for stages [A, B], the chain at 0 hands A a chain at 1, whose
        // proceed runs B.
        RealInterceptorChain<T> next = new RealInterceptorChain<>(interceptors, index + 1, call, lastError);
        InterceptorListener<T> listener = call.getListener();
        if (listener != null) {
            listener.onInterceptorStart(next, interceptor);
        }
        try {
            T result = interceptor.intercept(next);
            if (listener != null) {
                listener.onInterceptorResult(next, interceptor, result);
            }
            return result;
        } finally {
            if (listener != null) {
                listener.onInterceptorFinish(next, interceptor);
            }
        }
    }

    @Override
    public CallContext<T> context() {
        return call;
    }

    @Override
    public CallContext<T> getContext() {
        return call;
    }

    @Override
    public T lastError() {
        return lastError.get();
    }

    @Override
    public T cachedResult() {
        return lastError.get();
    }

    @Override
    public void setLastError(T result) {
        lastError.set(result);
    }

    @Override
    public HttpRequest getHost() {
        return call.getRequest();
    }
}
