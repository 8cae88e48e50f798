/*
 * Gives callers a single facade for stats. Event, whitelist and listener calls go to the
 * EventDispatcher singleton, while the getters read stored values whose keys are a decoded prefix
 * followed by the caller's key. Each getter uses its own prefix, so the same key can hold
 * unrelated values.
 */
package app.stats;

import java.util.ArrayList;
import java.util.HashMap;

import app.asset.loader.KeyValueStore;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class StatsStore {

    public static StatsStore instance;

    public static StatsStore getInstance() {
        if (instance == null) {
            instance = new StatsStore();
        }
        return instance;
    }

    /**
     * Returns 0 when nothing is stored, which cannot be told apart from a stored 0.
     */
    public int getIntForKey(String key) {
        return KeyValueStore.getInt(StringDecoder.decrypt2(new byte[]{}, 223) + key, 0);
    }

    public int getIntForRecord(String key) {
        return KeyValueStore.getInt(XorStringDecoder.decodeXor(new byte[]{}, 208) + key, 0);
    }

    public void logEvent(String eventKey, HashMap<String, String> params) {
        EventDispatcher.getInstance().dispatch(eventKey, params);
    }

    public void setEventWhitelist(ArrayList<String> list) {
        EventDispatcher.getInstance().updateWhitelist(list);
    }

    public long getLongForKey(String key) {
        // The default of -1 marks a value that was never stored.
        return KeyValueStore.getLong(XorStringDecoder.decodeXor(new byte[]{}, 18) + key, -1L);
    }

    public void setListener(EventListener listener) {
        EventDispatcher.getInstance().setListener(listener);
    }

    public boolean getFlag(String key) {
        return KeyValueStore.getBoolean(StringDecoder.decrypt2(new byte[]{}, 89) + key, false);
    }

    /**
     * Receives whitelisted events from EventDispatcher.dispatch, after they have been counted.
     */
    public interface EventListener {
        void onEvent(String eventKey, HashMap<String, String> params);
    }

}
