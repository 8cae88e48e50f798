package app.asset.loader;

import app.cache.net.SettingsStore;

/** Facts of the current install the analytics plugins report: how many sessions it has started. */
public class DeviceInfoProvider {
    private static final DeviceInfoProvider current = new DeviceInfoProvider();

    public static DeviceInfoProvider current() {
        return current;
    }

    public int getCount() {
        return SettingsStore.getInstance().getCounter();
    }
}
