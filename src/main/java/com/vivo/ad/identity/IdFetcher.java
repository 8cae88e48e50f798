/*
 * Creates a random numeric identifier, saves it with its creation time through IdStore, and then
 * passes it to a content provider through ContentResolver.call on a background worker. The
 * provider's reply is read as JSON, and its two numeric fields are written back to the store
 * through saveDurations. Every failure along the way is only logged. generateId saves the id
 * before it submits the call, so readers see the id even if the call fails or has not run yet.
 */
package com.vivo.ad.identity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IdFetcher {
    /**
     * Created on the first generateId call. With zero core threads, at most one thread and an
     * unbounded queue, submitted fetches run one at a time, and the idle thread exits after three
     * seconds.
     */
    private static ExecutorService executor;

    public static void fetch(Context context, String id, IdStore store) {
        fetchRemote(context, id, store);
    }

    private static void fetchRemote(Context context, String id, IdStore store) {
        boolean success = false;
        try {
            // Any exception from the URI, the provider call or a missing provider lands in the
            // outer catch and leaves success false.
            Uri uri = Uri.parse(XorStringDecoder.decodeXor(new byte[]{}, 231));
            Bundle extras = new Bundle();
            extras.putString(StringDecoder.decrypt2(new byte[]{}, 149), id);
            // The provider gets the id in the extras bundle. A null result means there was no
            // reply and counts as failure.
            Bundle result = context.getContentResolver().call(uri, StringDecoder.decrypt2(new byte[]{}, 142), null, extras);
            if (result != null) {
                String resp = result.getString(StringDecoder.decrypt2(new byte[]{}, 96));
                Logger.info(StringDecoder.decrypt2(new byte[]{}, 3), StringDecoder.decrypt2(new byte[]{}, 189) + resp);
                if (!TextUtils.isEmpty(resp)) {
                    // A non-empty response counts as success, even if it cannot be parsed
                    success = true;
                    try {
                        JSONObject json = new JSONObject(resp);
                        int code = json.optInt(StringDecoder.decrypt2(new byte[]{}, 77));
                        String msg = json.optString(XorStringDecoder.decodeXor(new byte[]{}, 76));
                        // Missing or non-numeric fields fall back to -1, which saveDurations
                        // ignores because it stores only positive values.
                        long dataLevel1 = json.optLong(XorStringDecoder.decodeXor(new byte[]{}, 43), -1);
                        long dataLevel2 = json.optLong(StringDecoder.decrypt2(new byte[]{}, 9), -1);
                        store.saveDurations(dataLevel1, dataLevel2);
                        Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 167), StringDecoder.decrypt2(new byte[]{}, 69) + code + StringDecoder.decrypt2(new byte[]{}, 175) + msg + StringDecoder.decrypt2(new byte[]{}, 67) + dataLevel1 + StringDecoder.decrypt2(new byte[]{}, 116) + dataLevel2);
                    } catch (JSONException e) {
                        Logger.error(StringDecoder.decrypt2(new byte[]{83, 121, 74, 71, 73, 51, 65, 86, 100, 103, 78, 120, 70, 69, 73, 106, 84, 122, 112, 102, 72, 72, 77, 100, 99, 120, 90, 49, 65, 81, 61, 61, 10}, 3), StringDecoder.decrypt2(new byte[]{}, 159), e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decrypt2(new byte[]{}, 44), XorStringDecoder.decodeXor(new byte[]{}, 85), e);
        }
        // This only logs. No retry is scheduled, so the id saved by generateId stays in place even
        // when the call failed.
        if (!success) {
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 22), XorStringDecoder.decodeXor(new byte[]{}, 5));
        }
    }

    public static String generateId(final Context context, final IdStore store, long currentTime) {
        // The id is the decimal text of a random int passed through Math.abs, such as "12345". It
        // is stored with currentTime before any remote work starts.
        final String id = Integer.toString(Math.abs(new Random().nextInt()));
        store.saveId(id, currentTime);
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 1, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                IdFetcher.fetch(context, id, store);
            }
        });
        // Returns at once, while the fetch runs later on the worker thread.
        return id;
    }
}
