/*
 * Keeps string values in one private SharedPreferences file through a single shared instance. The
 * file is opened only if the app context holder has a context when the instance is first built.
 * Without a context, every method does nothing: put and resetValue return at once and get returns
 * an empty string. Each write uses commit, so it finishes before the call returns.
 */
package com.vivo.mobilead.cache3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppContextHolder;

import codec.strings.runtime.decode.impl.StringDecrypter;
import app.crypto.StringDecoder;

public class PreferenceCache {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile PreferenceCache instance;

    /**
     * Stays null if no context existed on first use, and is never retried because the instance is
     * cached.
     */
    private SharedPreferences prefs;

    private PreferenceCache() {
        if (AppContextHolder.getInstance().getContext() != null) {
            prefs = AppContextHolder.getInstance().getContext().getSharedPreferences(StringDecoder.decodeXor(new byte[]{}, 37), Context.MODE_PRIVATE);
        }
    }

    public static PreferenceCache getInstance() {
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                if (instance == null) {
                    instance = new PreferenceCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        if(prefs == null) {
            return;
        }
        // commit() writes synchronously, so the calling thread waits for the disk write.
        prefs.edit().putString(key, value).commit();
    }

    public String get(String key) {
        if(prefs == null) {
            return "";
        }
        // An absent key gives the same empty string as a missing preferences file, so callers
        // cannot tell the two apart.
        return prefs.getString(key, "");
    }

    public void resetValue() {
        if(prefs == null) {
            return;
        }
        String value = prefs.getString(StringDecoder.decodeXor(new byte[]{}, 151), "");
        // The entry is only written when the read value is non-empty, so an absent or empty entry
        // causes no disk write.
        if(!TextUtils.isEmpty(value)) {
            prefs.edit().putString(StringDecrypter.decrypt2(new byte[]{}, 61), "").commit();
        }
    }
}
