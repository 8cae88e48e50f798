/*
 * Counts selected analytics events in persistent storage and forwards whitelisted ones to a single
 * registered listener. StatsStore reaches it through the lazily created shared instance.
 * updateWhitelist and setListener should run before dispatch, because dispatch reads both fields
 * and skips forwarding while either is unset. Each public method logs its input first.
 */
package app.stats;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.asset.loader.KeyValueStore;
import app.asset.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class EventDispatcher {
    public static EventDispatcher instance;
    /**
     * Names that dispatch may forward; stays null until updateWhitelist receives a non-empty list.
     */
    public ArrayList<String> eventWhitelist;
    public StatsStore.EventListener listener;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * A null or empty list is ignored, so the previous whitelist stays in effect.
     */
    public void updateWhitelist(ArrayList<String> whitelist) {
        String msg = StringDecoder.decrypt2(new byte[]{}, 91) + whitelist;
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 64), msg);
        if (whitelist != null && whitelist.size() > 0) {
            eventWhitelist = whitelist;
        }
    }

    /**
     * Adds one to a persisted counter built from the entry's key, unless its value entry is
     * missing, empty or equal to one decoded value.
     */
    public final void countEvent(HashMap<String, String> eventData) {
        String msg = StringDecoder.decrypt2(new byte[]{}, 16) + eventData;
        Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 71), msg);
        String key = eventData.get(StringDecoder.decrypt2(new byte[]{}, 162));
        String value = eventData.get(XorStringDecoder.decodeXor(new byte[]{}, 231));
        // TextUtils.isEmpty also covers a null value, so events without that entry are never
        // counted.
        if (TextUtils.isEmpty(value) || StringDecoder.decrypt2(new byte[]{}, 114).equals(value)) {
            return;
        }
        // An absent counter reads as 0, so the first counted event stores 1.
        int count = KeyValueStore.getInt(StringDecoder.decrypt2(new byte[]{}, 158) + key, 0);
        count++;
        KeyValueStore.putInt(StringDecoder.decrypt2(new byte[]{}, 63) + key, count);
    }

    public void setListener(StatsStore.EventListener eventListener) {
        String msg = StringDecoder.decrypt2(new byte[]{}, 152) + eventListener;
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 180), msg);
        if (eventListener != null) {
            listener = eventListener;
        }
    }

    /**
     * Unlike countEvent, this counts on every call, whatever the value entry holds.
     */
    public final void countEventKey(HashMap<String, String> eventData) {
        String msg = StringDecoder.decrypt2(new byte[]{}, 121) + eventData;
        Logger.log(StringDecoder.decrypt2(new byte[]{}, 55), msg);
        String key = eventData.get(StringDecoder.decrypt2(new byte[]{}, 222));
        int occurrences = KeyValueStore.getInt(XorStringDecoder.decodeXor(new byte[]{}, 227) + key, 0);
        occurrences++;
        KeyValueStore.putInt(XorStringDecoder.decodeXor(new byte[]{}, 57) + key, occurrences);
    }

    public void dispatch(String eventName, HashMap<String, String> eventData) {
        Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 208), StringDecoder.decrypt2(new byte[]{}, 177) + eventName + StringDecoder.decrypt2(new byte[]{}, 188) + eventData);

        // Only events whose name equals one decoded name and that carry data are counted; all
        // other names are logged and dropped.
        if (XorStringDecoder.decodeXor(new byte[]{}, 5).equals(eventName) && eventData != null) {
            countEventKey(eventData);
            countEvent(eventData);
            // Counting happens before forwarding, so stored counts are updated even when the
            // listener is unset or the name is not whitelisted.
            if (eventWhitelist != null && eventWhitelist.contains(eventName)) {
                if (listener != null) {
                    listener.onEvent(eventName, eventData);
                }
            }
        }
    }

}
