/*
 * Abstract base for a typed request that stores a type code, a URL and a listener, and leaves
 * parameters and parsing to subclasses. deliver() forwards a parsed result to the listener when
 * there is one. The cancelled and completed flags are volatile so writes from one thread are seen
 * by others, but nothing in this class reads them to skip work.
 */
package com.vivo.mobilead.net;

import java.util.Map;

import app.crypto.XorStringDecoder;

public abstract class ApiRequest<T> extends HttpBase {

    private final int type;
    private final String url;
    /**
     * Both flags start false and change only through their setters.
     */
    private volatile boolean cancelled;
    private volatile boolean completed;

    /**
     * Public and may be null; deliver() checks for null before use.
     */
    public  ErrorListener listener;

    public ApiRequest(int type, String url, ErrorListener listener) {
        cancelled = false;
        completed = false;
        this.type = type;
        this.url = url;
        this.listener = listener;
    }

    public abstract Map<String, String> getParams();

    /**
     * Returns a fixed decoded path unless a subclass overrides it.
     */
    public String getPath() {
        return XorStringDecoder.decodeXor(new byte[]{}, 13);
    }

    /**
     * Subclasses turn the payload into T or throw RequestException.
     */
    public abstract T parse(EncryptedPayload payload) throws RequestException;

    /** The charset of the request body. */
    public String getParamsEncoding() {
        return "UTF-8";
    }

    public void deliver(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getType() {
        return type;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
