/*
 * Returns the stored identifier while it is younger than the stored expiry, and otherwise has
 * IdFetcher generate and save a new one. The method is synchronized, so concurrent callers cannot
 * each create their own id.
 */
package com.vivo.ad.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IdProvider {
    public static synchronized String getId(Context context, SharedPreferences prefs) {
        IdStore store = IdStore.from(context, prefs);
        long now = System.currentTimeMillis();
        String id = store.getStoredId();
        long storedLong = store.getStoredTime();
        // Age in seconds. Math.abs also counts a stored time in the future as age. With the
        // defaults, an id five hours old gives 18000, which is within the 28800 expiry but past
        // the 14400 refresh.
        long deltaSeconds = Math.abs(now - storedLong) / 1000L;
        if (!TextUtils.isEmpty(id) && deltaSeconds <= store.getExpiry()) {
            // Past the refresh interval the same id is still returned, and saveStoredTime records
            // now.
            if (deltaSeconds > store.getRefreshInterval()) {
                store.saveStoredTime(now);
                if (Logger.enabled) {
                    Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 128), XorStringDecoder.decodeXor(new byte[]{}, 20) + id + XorStringDecoder.decodeXor(new byte[]{}, 216) + storedLong + XorStringDecoder.decodeXor(new byte[]{}, 104) + store.getRefreshInterval());
                }
                return id;
            }
            if (Logger.enabled) {
                Logger.info(XorStringDecoder.decodeXor(new byte[]{}, 244), StringDecoder.decrypt2(new byte[]{}, 186) + id + XorStringDecoder.decodeXor(new byte[]{}, 143) + storedLong + StringDecoder.decrypt2(new byte[]{}, 195) + store.getRefreshInterval());
            }
            return id;
        }
        // Reached when no id is stored or the stored one is older than the expiry. The new id
        // comes back before its remote fetch finishes.
        String generated = IdFetcher.generateId(context, store, now);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decrypt2(new byte[]{}, 215), StringDecoder.decrypt2(new byte[]{}, 137) + generated + StringDecoder.decrypt2(new byte[]{}, 165) + storedLong + StringDecoder.decrypt2(new byte[]{}, 42) + store.getExpiry());
        }
        return generated;
    }
}
