package app.plugin.api;

import java.util.HashMap;
import java.util.Map;

/** A result handed back by a plugin: where it came from and its values. */
public class ConfigHolder {
    private final String source;
    private final HashMap<String, String> values;

    public ConfigHolder(String source, Map<String, String> values) {
        this.source = source;
        this.values = values == null ? new HashMap<String, String>() : new HashMap<String, String>(values);
    }

    public String getSource() {
        return source;
    }

    public void copyValuesTo(HashMap<String, String> target) {
        target.putAll(values);
    }
}
