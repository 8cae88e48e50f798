/*
 * Parses a JSON string into a flat string map and keeps it only if a required key is present. The
 * getters then read from that map and fall back to an empty string.
 */
package ad.overlay.core;

import java.util.HashMap;


import app.crypto.StringDecoder;

public class AdConfig2 {

    public HashMap<String, String> values = null;

    /**
     * Returns false when the required key is missing, and any previously accepted map is left in
     * place.
     */
    public boolean parseConfig(String json) {
        HashMap<String, String> cfg = JsonMapParser.parseJsonMap(json);
        if (cfg.containsKey(StringDecoder.decrypt2(new byte[]{},108))) {
            values = cfg;
            return true;
        }
        return false;
    }

    public String getValue(String key) {
        String ret = null;
        if (values != null) {
            ret = values.get(key);
        }
        // A missing key or a config that was never accepted both give "" instead of null, so
        // callers need no null check.
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public String getAppId() {
        return getValue(StringDecoder.decrypt2(new byte[]{},26));
    }

    public String getPlacementId() {
        return getValue(StringDecoder.decrypt2(new byte[]{},87));
    }

}
