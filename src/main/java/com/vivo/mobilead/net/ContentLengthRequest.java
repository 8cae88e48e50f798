/*
 * Issues a request whose result is only a byte count. parse sets the count first from the stream's
 * available bytes, then from a header value when one parses as a long, and finally hands the
 * stream to CacheManager under the constructor url. One static lock serializes parsing across all
 * instances.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.cache2.CacheManager;

import java.io.IOException;
import java.util.Map;

import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.O0o0o0O_2;
import o0OOoO.o0OOoO.o0OOoO.O0o0o0O.O0o0o0O.o0OOoO_2;

public class ContentLengthRequest extends ApiRequest<ContentLengthRequest.ContentLengthResult> {

    /**
     * Static, so parse calls on different instances and the cache writes inside them are
     * serialized.
     */
    private static byte[] LOCK = new byte[0];
    private String url2;

    public ContentLengthRequest(String url, ErrorListener listener) {
        super(1, url, listener);
        this.url2 = url;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public ContentLengthResult parse(EncryptedPayload payload) {
        synchronized(LOCK) {
            ContentLengthResult result = new ContentLengthResult();
            if (null != payload) {
                try {
                    if (null != payload.stream) {
                        // available() counts the bytes readable without blocking, so this fallback
                        // can be below the full length. An IOException leaves the count at 0.
                        result.contentLength = payload.stream.available();
                    }
                } catch (IOException e) {
                }
            }
            try {
                // the length the response headers give wins over what the stream has buffered
                if (null != payload && null != payload.headers && payload.headers.containsKey(O0o0o0O_2.O0o0o0O(new byte[]{}, 243))) {
                    String headerValue = payload.headers.get(o0OOoO_2.O0o0o0O(new byte[]{}, 251));
                    if (!TextUtils.isEmpty(headerValue)) {
                        // A value that is not a valid long throws here and is swallowed, keeping
                        // the stream-based count.
                        result.contentLength = Long.parseLong(headerValue);
                    }
                }
            } catch (Exception e) {

            }
            if (null != payload && null != payload.stream) {
                // The stream is cached only after available() has been read, keyed by the url
                // given to the constructor.
                CacheManager.getInstance().putFile(url2, payload.stream);
            }
            return result;
        }
    }

    public static class ContentLengthResult {
        public long contentLength;
    }


}
