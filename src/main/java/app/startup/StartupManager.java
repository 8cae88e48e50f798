package app.startup;

import java.util.HashMap;

import app.plugin.api.StringCallback;

/** Hands the session's counted events to the callback a plugin set (the attribution tracker). */
public class StartupManager {
    private static StartupManager instance;

    private StringCallback session;

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public void setSession(StringCallback callback) {
        session = callback;
    }

    public void init() {
        // nothing to prepare: events go straight to the session's callback
    }

    public void event(String key, HashMap<String, String> params) {
        if (session != null) {
            session.onResult(key);
        }
    }
}
