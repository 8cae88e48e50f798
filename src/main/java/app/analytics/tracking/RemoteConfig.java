package app.analytics.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.cache.net.SettingsStore;
import app.net.http.HttpClientManager;
import app.net.http.HttpResponse;

/**
 * The event rules the collection server hands out (GET on the upload URL + "/config"): events sent at once
 * ("extra"), events still sent when the saved page blocks the rest ("allowed"), and events kept in numbered lists
 * instead of being tracked ("lists", one array of names per slot).
 */
public class RemoteConfig {
    private static final String KEY_RULES = "tracking_rules";
    private static final RemoteConfig instance = new RemoteConfig();

    private final HashSet<String> extra = new HashSet<>();
    private final HashSet<String> allowed = new HashSet<>();
    private final ArrayList<HashSet<String>> lists = new ArrayList<>();
    public final ArrayList<HashMap<String, Object>> listed = new ArrayList<>();

    public static RemoteConfig getInstance() {
        return instance;
    }

    /** Applies the saved rules, then fetches fresh ones in the background. */
    public void requestConfig() {
        apply(KeyValueStore.getString(KEY_RULES, ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = HttpClientManager.getInstance().get(SettingsStore.getInstance().getAppKey() + "/config");
                if (response.getCode() == 200 && apply(response.getBody())) {
                    KeyValueStore.putString(KEY_RULES, response.getBody());
                }
            }
        }).start();
    }

    synchronized boolean apply(String json) {
        try {
            JSONObject rules = new JSONObject(json);
            fill(extra, rules.optJSONArray("extra"));
            fill(allowed, rules.optJSONArray("allowed"));
            lists.clear();
            JSONArray slots = rules.optJSONArray("lists");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                HashSet<String> names = new HashSet<>();
                fill(names, slots.optJSONArray(i));
                lists.add(names);
            }
            return true;
        } catch (Exception e) {
            Logger.log("tracking", "no event rules: " + e.getMessage());
            return false;
        }
    }

    private static void fill(HashSet<String> set, JSONArray names) {
        set.clear();
        for (int i = 0; names != null && i < names.length(); i++) {
            set.add(names.optString(i));
        }
    }

    public synchronized boolean isExtra(String eventName) {
        return extra.contains(eventName);
    }

    public synchronized boolean isAllowed(String eventName) {
        return allowed.contains(eventName);
    }

    /** The slot of the list that holds the event, -1 when none does. */
    public synchronized int getListType(String eventName) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).contains(eventName)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void recordEvent(int slot, String eventName, Map<String, Object> params) {
        HashMap<String, Object> entry = new HashMap<>(params);
        entry.put("slot", slot);
        entry.put("event", eventName);
        listed.add(entry);
    }
}
