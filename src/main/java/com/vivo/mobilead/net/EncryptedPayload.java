package com.vivo.mobilead.net;

import java.io.InputStream;
import java.util.Map;

/** A response body with its headers and the key its content is sealed with. */
public class EncryptedPayload {
    /** The response header that carries the key of a sealed body; a plain body has none. */
    public static final String KEY_HEADER = "X-Payload-Key";

    public final InputStream stream;
    public final Map<String, String> headers;
    public final String key;

    public EncryptedPayload(InputStream stream, Map<String, String> headers) {
        this.stream = stream;
        this.headers = headers;
        this.key = headers == null ? null : headers.get(KEY_HEADER);
    }
}
