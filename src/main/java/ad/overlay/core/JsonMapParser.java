package ad.overlay.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** A flat JSON object as a map of strings; empty for text that is not one. */
public class JsonMapParser {
    public static HashMap<String, String> parseJsonMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }
}
