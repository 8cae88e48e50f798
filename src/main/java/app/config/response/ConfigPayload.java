/*
 * Parses a JSON response into a configuration tree of root-level ints, two optional Range objects,
 * an optional NamedItemList and a list of Item entries also indexed by label. All parsing happens
 * in the constructors, and the nested classes are inner classes, so the enclosing ConfigPayload
 * builds each one as it reads the JSON. Missing numeric keys fall back to optInt defaults, 0 or
 * -1, while missing objects or arrays leave their field null. A parse failure is caught and
 * printed, keeping whatever was filled in before it.
 */
package app.config.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.asset.loader.AdLogger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigPayload {

    /**
     * The list keeps JSON array order; the map is keyed by label, so a later entry with a
     * duplicate label replaces the earlier one in the map while both stay in the list.
     */
    public List<Item> entries;
    public HashMap<String, Item> entriesByName;
    public Range primary;
    public Range secondary;

    public NamedItemList groups;

    public int id;
    public int total;

    /**
     * Used as the tag when AdLogger reports a null response.
     */
    public String className = ConfigPayload.class.getSimpleName();

    /**
     * Builds payload from root JSON object
     */
    public ConfigPayload(JSONObject response) {
        // On a null response nothing is assigned: entries and entriesByName stay null and the ints
        // stay 0, so callers must null-check the collections.
        if (response == null) {
            AdLogger.error(className, StringDecoder.decrypt2(new byte[]{}, 81));
            return;
        }

        // Any exception inside this block leaves the fields set before it as they are and the
        // remaining ones at their defaults.
        try {
            id = response.optInt(StringDecoder.decrypt2(new byte[]{80, 49, 77, 54, 87, 84, 74, 116, 65, 71, 69, 90, 10}, 92));

            total = response.optInt(XorStringDecoder.decodeXor(new byte[]{}, 214));

            response.optInt(StringDecoder.decrypt2(new byte[]{}, 244));
            response.optInt(XorStringDecoder.decodeXor(new byte[]{}, 60));

            // Without this check primary stays null, so getPrimary can return null; the same holds
            // for secondary and groups below.
            if (response.optJSONObject(XorStringDecoder.decodeXor(new byte[]{}, 89)) != null)
                primary = new Range(response.optJSONObject(StringDecoder.decrypt2(new byte[]{}, 135)));

            if (response.optJSONObject(XorStringDecoder.decodeXor(new byte[]{}, 108)) != null)
                secondary = new Range(response.optJSONObject(XorStringDecoder.decodeXor(new byte[]{}, 49)));

            if (response.optJSONArray(StringDecoder.decrypt2(new byte[]{}, 211)) != null)
                groups = new NamedItemList(response.optJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 115)));

            JSONArray entries = response.optJSONArray(XorStringDecoder.decodeXor(new byte[]{}, 181));
            // Both collections are created before the loop, so an absent or empty array still
            // gives an empty list and map, provided nothing threw earlier.
            this.entries = new ArrayList<>();
            this.entriesByName = new HashMap<>();

            if (entries != null && entries.length() > 0) {
                for (int i = 0; i < entries.length(); i++) {
                    // getJSONObject throws when an element is not an object; the outer catch then
                    // stops the loop, keeping the items already added.
                    JSONObject object = entries.getJSONObject(i);
                    Item data = new Item(object);

                    this.entriesByName.put(data.label, data);
                    this.entries.add(data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Range getPrimary() {
        return primary;
    }

    public Range getSecondary() {
        return secondary;
    }

    public int getId() {
        return id;
    }

    public NamedItemList getGroups() {
        return groups;
    }

    public int getTotal() {
        return total;
    }

    public class NamedItem {
        public Item item;
        public String name;

        /**
         * The name and the nested Item are both read from the same JSON object.
         */
        public NamedItem(JSONObject object) {
            this.name = object.optString(XorStringDecoder.decodeXor(new byte[]{}, 151));
            this.item = new Item(object);
        }
    }

    public class Item {
        public int rank;
        public int level, minLevel, maxLevel;
        public int minScore, maxScore;
        public int minWeight, maxWeight;
        public int minDelay, maxDelay;
        public int minCount;
        public int weight;
        public String label;

        public Item(JSONObject object) {
            this.label = object.optString(StringDecoder.decrypt2(new byte[]{}, 134));

            this.level = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 35));
            // A default of -1 lets a missing bound be told apart from an explicit 0; level, weight
            // and rank default to 0 instead.
            this.minLevel = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 72), -1);
            this.maxLevel = object.optInt(StringDecoder.decrypt2(new byte[]{}, 158), -1);

            this.minScore = object.optInt(StringDecoder.decrypt2(new byte[]{}, 37), -1);
            this.maxScore = object.optInt(StringDecoder.decrypt2(new byte[]{}, 30), -1);

            this.minWeight = object.optInt(StringDecoder.decrypt2(new byte[]{}, 140), -1);
            this.maxWeight = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 231), -1);

            this.minDelay = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 175), -1);
            this.maxDelay = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 44), -1);

            this.minCount = object.optInt(StringDecoder.decrypt2(new byte[]{}, 166), -1);
            this.weight = object.optInt(StringDecoder.decrypt2(new byte[]{}, 5));

            this.rank = object.optInt(StringDecoder.decrypt2(new byte[]{}, 140));
        }
    }

    public class NamedItemList {
        public List<NamedItem> items = new ArrayList<>();
        public HashMap<String, NamedItem> itemsByName = new HashMap<>();

        public NamedItemList(JSONArray array) {
            try {
                // The array must be non-null, which the caller guarantees by checking optJSONArray
                // first; a non-object element ends the loop early, keeping the earlier items.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    NamedItem item = new NamedItem(object);

                    items.add(item);
                    // As with entriesByName, a duplicate name keeps only the last item in the map.
                    itemsByName.put(item.name, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class Range {
        public int base, minValue, maxValue;
        public int minRate, maxRate;
        public int step, offset;

        /**
         * base, step and offset default to 0 when absent, while the min and max fields default to
         * -1.
         */
        public Range(JSONObject object) {
            this.base = object.optInt(StringDecoder.decrypt2(new byte[]{}, 22));
            this.minValue = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 62), -1);
            this.maxValue = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 17), -1);

            this.minRate = object.optInt(StringDecoder.decrypt2(new byte[]{}, 236), -1);
            this.maxRate = object.optInt(StringDecoder.decrypt2(new byte[]{}, 109), -1);

            this.step = object.optInt(StringDecoder.decrypt2(new byte[]{}, 182));
            this.offset = object.optInt(XorStringDecoder.decodeXor(new byte[]{}, 219));
        }
    }

}
