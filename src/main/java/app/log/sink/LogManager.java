package app.log.sink;

import app.asset.loader.Logger;

/** Turns the app's log output on or off. */
public class LogManager {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
