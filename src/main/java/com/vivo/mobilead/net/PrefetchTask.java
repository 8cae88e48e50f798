/*
 * Makes sure an ad for a source id is cached. It returns 0 when CacheManager already holds the id
 * or when a download succeeds, and 1 when the id is null or the request fails. The optional
 * listener is told the outcome on every path.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.util.LogUtil;

import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PrefetchTask implements Callable<Integer> {

    private LoadListener listener;
    private String sourceId;

    public PrefetchTask(String positionId, String sourceId, LoadListener listener) {
        this.sourceId = sourceId;
        this.listener = listener;
    }

    @Override
    public Integer call() throws Exception {
        // A null source id fails at once with code 402122, before any cache lookup or network
        // access.
        if (sourceId == null) {
            if (listener != null) {
                listener.onFailure(new AdError(402122, XorStringDecoder.decodeXor(new byte[]{}, 12), null, null));
            }
            return 1;
        }
        boolean containsKey = CacheManager.getInstance().contains(sourceId);
        // The lookup result is joined to a decoded prefix only to build the debug log text, and
        // nothing else reads this string.
        String cacheKey = StringDecoder.decrypt2(new byte[]{}, 34) + containsKey;
        LogUtil.debug(StringDecoder.decrypt2(new byte[]{}, 248), cacheKey);
        if (containsKey) {
            if (listener != null) {
                listener.onSuccess();
            }
            return 0;
        } else {
            // On a cache miss a ContentLengthRequest for the source id is sent, and success is
            // reported only if the retrying request does not throw.
            ContentLengthRequest adLoadRequest = new ContentLengthRequest(sourceId, null);
            HttpRequestTask httpRequestTask = new HttpRequestTask(adLoadRequest);
            try {
                // Up to 3 attempts
                httpRequestTask.requestWithRetry(3);
                if (listener != null) {
                    listener.onSuccess();
                }
                return 0;
            } catch (RequestException e) {
                if (listener != null) {
                    // Only RequestException is turned into an AdError carrying the request's code
                    // and message, and any other exception propagates out of call().
                    listener.onFailure(new AdError(e.getErrorCode(), e.getErrorMessage(), null, null));
                }
                return 1;
            }
        }
    }
}
