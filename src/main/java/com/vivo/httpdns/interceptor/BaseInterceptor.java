/*
 * Gives each stage of an interceptor chain the fixed name it was built with, which getName
 * returns; subclasses supply the rest of Interceptor.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.chain.Interceptor;

/**
 * A named stage.
 */
public abstract class BaseInterceptor<T> implements Interceptor<T> {
    private final String name;

    public BaseInterceptor(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
