/*
 * Each call builds a new JSON object, reading the package name, app version, cached device value
 * and three stored attribution strings at that moment. The records array starts empty for the
 * caller to fill before upload.
 */
package app.analytics.tracking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.asset.loader.KeyValueStore;
import app.asset.loader.LoaderKeys;
import app.cache.DeviceInfo;

/** The envelope of one upload: app, device and attribution ids, and an empty list for the records. */
public class PayloadBuilder {
    /**
     * Eagerly created and holds no fields, so the shared instance carries nothing between calls.
     */
    private static final PayloadBuilder instance = new PayloadBuilder();

    public static PayloadBuilder getInstance() {
        return instance;
    }

    public JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("package", com.device.DeviceInfoHelper.getPackageName());
        payload.put("version", com.device.DeviceInfoHelper.getAppVersionName());
        payload.put("device", DeviceInfo.getInstance().getCachedValue());
        // A missing attribution key is sent as an empty string rather than left out of the
        // envelope.
        payload.put("attr_first", KeyValueStore.getString(LoaderKeys.KEY_FIRST, ""));
        payload.put("attr_second", KeyValueStore.getString(LoaderKeys.KEY_SECOND, ""));
        payload.put("attr_third", KeyValueStore.getString(LoaderKeys.KEY_THIRD, ""));
        payload.put("records", new JSONArray());
        return payload;
    }
}
