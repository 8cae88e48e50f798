package app.stats;

import com.talmetec.dispatch.EventDispatcher;

import java.util.HashMap;

/** Records the player's key behaviour: events go to the local stats counters, payments to the analytics plugins. */
public class DeviceInfo {
    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void keyBehaviorEvent(String eventName, HashMap<String, String> values) {
        StatsStore.getInstance().logEvent(eventName, values);
    }

    public void pay(double cash, String item, int amount, double coin, int source) {
        EventDispatcher.getInstance().pay(cash, item, amount, coin, source);
    }
}
