/*
 * Wraps one request with its config, TLS socket factory, hostname verifier and interceptor
 * listener, and offers them to an interceptor chain as its context, while subclasses supply the
 * actual work in doRequest. execute runs that work on the caller's thread, and enqueue wraps it in
 * an AsyncCall that the client runs as a task which reports to a callback. Each path hands the
 * call back to the client afterwards, with release for the synchronous path and releaseAsync for
 * the task. The dispatcher is read from the client once, in the constructor.
 */
package com.vivo.httpdns.call;

import androidx.annotation.NonNull;

import com.vivo.httpdns.cache2.DnsCache;
import com.vivo.httpdns.chain.Callback;
import com.vivo.httpdns.chain.InterceptorListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.HttpClient;
import com.vivo.httpdns.core.NamedTask;
import com.vivo.httpdns.http.HttpRequest;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;

public abstract class AbstractHttpCall<T> implements CallContext<T> {
    public final HttpClient client;
    public final HttpRequest request;
    public Config config;
    private SSLSocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;
    private DnsCache dispatcher;
    private InterceptorListener<T> listener;

    public AbstractHttpCall(@NonNull HttpClient client, @NonNull HttpRequest request,
                            @NonNull Config config, SSLSocketFactory factory,
                            HostnameVerifier verifier, InterceptorListener<T> listener) {
        this.client = client;
        this.request = request;
        this.config = config;
        this.socketFactory = factory;
        this.hostnameVerifier = verifier;
        // Read once here, and getDispatcher returns this captured reference for the life of the
        // call.
        this.dispatcher = client.getDispatcher();
        this.listener = listener;
    }

    public abstract T doRequest() throws IOException;

    public void enqueue(Callback<T> callback) {
        client.enqueue(new AsyncCall(callback));
    }

    @Override
    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    @Override
    public InterceptorListener<T> getListener() {
        return listener;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    /**
     * The finally block calls client.release whether doRequest returns or throws, and an
     * IOException still reaches the caller.
     */
    public T execute() throws IOException {
        try {
            return doRequest();
        } finally {
            client.release(this);
        }
    }

    @Override
    public DnsCache getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs doRequest as a client task and turns its outcome into a callback instead of a return
     * value or exception.
     */
    public final class AsyncCall extends NamedTask {
        private final Callback<T> callback;

        public AsyncCall(Callback<T> responseAsyncCallback) {
            super(StringDecoder.decode(new byte[]{}, 231), new Object[]{""});
            this.callback = responseAsyncCallback;
        }

        @Override
        public void run() {
            try {
                T response = doRequest();
                callback.succeed(response);
            } catch (IOException e) {
                callback.failed(500, e.toString());
            }

            // Reached after either succeed or failed, so the client gets the task back on both the
            // success and the IOException path.
            client.releaseAsync(this);
        }
    }
}
