/*
 * Holds the pending-order state in one shared instance whose methods lock on it. init reads the
 * two saved JSON objects from private preferences into the maps. Callers then add, look up and
 * remove entries while orders are in flight, and onInit writes both maps back. init must run
 * first, since onInit does nothing while prefs is null. The retry count and the listeners live in
 * memory only.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.pay.callback.ResultCallback;
import app.http.AuthToken;

/**
 * Orders waiting for their web result: named lists of values (urls, trade numbers), named lists of tokens
 * (token = the order's description, scheme = its trade number), the listeners told of request results, and the
 * count of web orders still to be checked again. The lists are kept across starts: loaded by init, saved on pause.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    /**
     * Preference file holding two strings: values as {"key":["v1","v2"]} and callbacks as
     * {"key":[{"token":...,"scheme":...}]}.
     */
    private static final String PREFS = "pay_requests";

    private final HashMap<String, List<String>> values = new HashMap<>();
    private final HashMap<String, List<AuthToken>> callbacks = new HashMap<>();
    /**
     * Copy-on-write, so addListener needs no lock and any iteration sees a stable snapshot.
     */
    private final CopyOnWriteArrayList<ResultCallback> listeners = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;
    /**
     * Count of web orders awaiting a recheck; retryOnce keeps it at zero or above, and it is not
     * saved.
     */
    private int retries;

    public static RequestManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONObject saved = new JSONObject(prefs.getString("values", "{}"));
            for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray array = saved.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    // Loading goes through addToList, so duplicates in the saved data collapse to
                    // one value.
                    addToList(key, array.getString(i));
                }
            }
            JSONObject tokens = new JSONObject(prefs.getString("callbacks", "{}"));
            for (Iterator<String> it = tokens.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray array = tokens.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject token = array.getJSONObject(i);
                    // A token saved without one of its fields comes back with an empty string
                    // there, from optString.
                    addCallback(key, new AuthToken.AuthTokenBuilder().withToken(token.optString("token"))
                            .withScheme(token.optString("scheme")).build());
                }
            }
        } catch (JSONException e) {
            // On malformed saved data the whole file is cleared; entries loaded before the error
            // stay in memory until the next save.
            prefs.edit().clear().apply();
        }
    }

    /** Saves the lists (the activity is leaving the foreground). */
    public synchronized void onInit() {
        if (prefs == null) {
            return;
        }
        try {
            JSONObject saved = new JSONObject();
            for (String key : values.keySet()) {
                saved.put(key, new JSONArray(values.get(key)));
            }
            JSONObject tokens = new JSONObject();
            for (String key : callbacks.keySet()) {
                JSONArray array = new JSONArray();
                for (AuthToken token : callbacks.get(key)) {
                    array.put(new JSONObject().put("token", token.getToken()).put("scheme", token.getScheme()));
                }
                tokens.put(key, array);
            }
            // Both strings are written in one apply, replacing the previous save; an emptied list
            // is saved as an empty array.
            prefs.edit().putString("values", saved.toString()).putString("callbacks", tokens.toString()).apply();
        } catch (JSONException e) {
            // values are plain strings; nothing to save otherwise
        }
    }

    /** One web order handed out is to be checked again. */
    public synchronized void incrementRetry() {
        retries++;
    }

    /** The activity is back: one pending check is used up. */
    public synchronized void retryOnce() {
        if (retries > 0) {
            retries--;
        }
    }

    public void addListener(ResultCallback listener) {
        // Adding the same listener twice keeps one copy.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void addToList(String key, String value) {
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        // Values stay unique per key: adding "a" twice under "urls" leaves ["a"].
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    public synchronized boolean containsValue(String key, String value) {
        List<String> list = values.get(key);
        return list != null && list.contains(value);
    }

    public synchronized void removeValue(String key, String value) {
        removeFromList(key, value);
    }

    public synchronized void removeFromList(String key, String value) {
        List<String> list = values.get(key);
        if (list != null) {
            // The key keeps its list even when it becomes empty, so the key is still saved.
            list.remove(value);
        }
    }

    public synchronized void addCallback(String key, AuthToken token) {
        List<AuthToken> list = callbacks.get(key);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(key, list);
        }
        // Tokens are appended with no duplicate check, unlike values.
        list.add(token);
    }

    /** The token kept under key whose token text is the given one. */
    public synchronized AuthToken findCallback(String key, String token) {
        List<AuthToken> list = callbacks.get(key);
        if (list != null) {
            for (AuthToken item : list) {
                // The first token whose text matches is returned; a null token argument never
                // matches.
                if (item.getToken() != null && item.getToken().equals(token)) {
                    return item;
                }
            }
        }
        return null;
    }

    public synchronized void removeCallback(String key, String scheme) {
        List<AuthToken> list = callbacks.get(key);
        if (list != null) {
            for (Iterator<AuthToken> it = list.iterator(); it.hasNext(); ) {
                AuthToken item = it.next();
                // Every token with the given scheme is removed, not only the first; removing
                // through the iterator avoids ConcurrentModificationException.
                if (item.getScheme() != null && item.getScheme().equals(scheme)) {
                    it.remove();
                }
            }
        }
    }
}
