package app.deeplink.ui;

import java.util.HashMap;

import app.asset.loader.KeyValueStore;

/** The parameters the game was opened with (extras and query of the deeplink), and the flag that hides ads. */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    private final HashMap<String, String> deeplinkParams = new HashMap<>();

    public static AppSettings getInstance() {
        return instance;
    }

    /** 1 hides the ads the game window shows when it gets the focus. */
    public int getHideAdFlag() {
        return KeyValueStore.getInt("hide_ad", 0);
    }

    public synchronized void setDeeplinkParams(HashMap<String, String> params) {
        deeplinkParams.clear();
        deeplinkParams.putAll(params);
        for (String key : params.keySet()) {
            KeyValueStore.putString("deeplink_" + key, params.get(key));
        }
    }
}
