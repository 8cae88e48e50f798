package com.vivo.httpdns.callback;

import com.vivo.httpdns.chain.Callback;

/**
 * The answer of a queued call, under the name the client uses.
 */
public interface Callback2<T> extends Callback<T> {
}
