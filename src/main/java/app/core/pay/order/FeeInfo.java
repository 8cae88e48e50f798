/*
 * Turns a JSON array of fee objects into ConfigEntry values kept in array order, which callers
 * read back through getEntries.
 */
package app.core.pay.order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A pay channel's fee list: one entry an item (id, type, price in cents as version, name as value), from JSON. */
public class FeeInfo {
    private final List<ConfigEntry> entries = new ArrayList<>();

    public static FeeInfo parse(String json) {
        FeeInfo info = new FeeInfo();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing fields do not fail: optString gives an empty string and optInt gives 0,
                // so {"id":"p1","version":600} becomes id p1, version 600, and empty type and
                // value.
                info.entries.add(new ConfigEntry(item.optString("id"), item.optString("type"),
                        item.optInt("version"), item.optString("value")));
            }
        } catch (JSONException e) {
            // Input that is not a JSON array, or an element that is not an object, surfaces as an
            // unchecked IllegalArgumentException instead of a partial list.
            throw new IllegalArgumentException(e);
        }
        return info;
    }

    public Iterable<ConfigEntry> getEntries() {
        return entries;
    }

    public static class ConfigEntry {
        private final String id;
        private final String type;
        private final int version;
        private final String value;

        public ConfigEntry(String id, String type, int version, String value) {
            this.id = id;
            this.type = type;
            this.version = version;
            this.value = value;
        }

        public String getID() {
            return id;
        }

        public String getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }

        public String getValue() {
            return value;
        }
    }
}
