package com.vivo.mobilead.net;

/** Receives a request's parsed response. */
public interface ErrorListener<T> {
    void onResponse(T response);
}
