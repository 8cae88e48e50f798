/*
 * Passes events to ServiceRegistry.eventReporter when one is registered and drops them silently
 * otherwise.
 */
package app.asset.loader;

import android.content.Context;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry.ServiceRegistry;

import com.ads.AdFilter;

import java.util.HashMap;

public class Reporter {
    /**
     * Puts the name under a decoded key in the caller's own map, so the caller sees that change,
     * then sends the map under a fixed decoded event name.
     */
    public static void reportX2Data(Context context, String name, HashMap<String, String> params) {
        if (ServiceRegistry.eventReporter != null) {
            params.put(XorStringDecoder.decodeXor(new byte[0], 197), name);
            ServiceRegistry.eventReporter.report(context, XorStringDecoder.decodeXor(new byte[0], 52), params);
        }
    }

    public static void reportIsHasAdEvent(Context context, String name) {
        // hasAd runs even when no reporter is set; its result is sent as "1" or "0".
        int iss = AdFilter.hasAd(name) ? 1 : 0;
        if (ServiceRegistry.eventReporter != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(StringDecoder.decrypt2(new byte[0], 150), name);
            map.put(StringDecoder.decrypt2(new byte[0], 30), "" + iss);
            ServiceRegistry.eventReporter.report(context, StringDecoder.decrypt2(new byte[0], 52), map);
        }
    }
}
