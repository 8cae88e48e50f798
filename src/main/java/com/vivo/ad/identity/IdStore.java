/*
 * Wraps a single SharedPreferences instance and offers typed reads and writes for the identifier,
 * its timestamp and two durations from the remote reply. Reads fall back to fixed defaults when a
 * key is absent. Every write uses apply, so a change shows in memory at once but reaches disk
 * asynchronously.
 */
package com.vivo.ad.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class IdStore {
    @NonNull
    private SharedPreferences preferences;

    private IdStore(@NonNull SharedPreferences prefs) {
        preferences = prefs;
    }

    /**
     * A null prefs argument selects the process-wide instance from PrefsHolder, so callers may
     * pass null.
     */
    public static IdStore from(Context context, @Nullable SharedPreferences prefs) {
        if (prefs == null) {
            prefs = PrefsHolder.getPreferences(context);
        }
        return new IdStore(prefs);
    }

    private SharedPreferences prefs() {
        return preferences;
    }

    public long getRefreshInterval() {
        // Defaults to 14400 seconds (four hours) when nothing is stored.
        return prefs().getLong(XorStringDecoder.decodeXor(new byte[]{}, 177), 14400L);
    }

    @Nullable
    public String getStoredId() {
        return prefs().getString(XorStringDecoder.decodeXor(new byte[]{}, 234), null);
    }

    public long getStoredTime() {
        // Defaults to zero when unset, which gives IdProvider a very large age and so leads to a
        // new id.
        return prefs().getLong(XorStringDecoder.decodeXor(new byte[]{}, 22), 0L);
    }

    public void saveDurations(long dataLevel1, long dataLevel2) {
        // Non-positive values are skipped, including the -1 fallback from IdFetcher. No editor is
        // opened when both values are skipped.
        if (dataLevel1 > 0 || dataLevel2 > 0) {
            SharedPreferences.Editor editor = prefs().edit();
            if (dataLevel1 > 0) {
                editor.putLong(StringDecoder.decrypt2(new byte[]{}, 180), dataLevel1);
            }
            if (dataLevel2 > 0) {
                editor.putLong(StringDecoder.decrypt2(new byte[]{}, 203), dataLevel2);
            }
            editor.apply();
        }
    }

    public void saveStoredTime(long storedTime) {
        prefs().edit().putLong(XorStringDecoder.decodeXor(new byte[]{}, 195), storedTime).apply();
    }

    public long getExpiry() {
        // Defaults to 28800 seconds (eight hours).
        return prefs().getLong(XorStringDecoder.decodeXor(new byte[]{}, 92), 28800L);
    }

    public void saveId(String newId, long time) {
        // Id and time share one editor, so a single apply writes both together.
        prefs().edit().putString(XorStringDecoder.decodeXor(new byte[]{}, 35), newId).putLong(StringDecoder.decrypt2(new byte[]{}, 137), time).apply();
    }
}
