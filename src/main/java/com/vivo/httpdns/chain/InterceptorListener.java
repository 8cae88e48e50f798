package com.vivo.httpdns.chain;

/**
 * Sees each stage of a call start, answer and finish.
 */
public interface InterceptorListener<T> {
    void onInterceptorStart(Interceptor.Chain<T> chain, Interceptor<T> interceptor);

    void onInterceptorFinish(Interceptor.Chain<T> chain, Interceptor<T> interceptor);

    void onInterceptorResult(Interceptor.Chain<T> chain, Interceptor<T> interceptor, T result);
}
