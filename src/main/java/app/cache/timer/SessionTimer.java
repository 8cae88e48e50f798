package app.cache.timer;

/** When the session last came to the foreground (wall-clock ms, 0 before the first time). */
public class SessionTimer {
    private static final SessionTimer instance = new SessionTimer();
    public long lastAccessTime;

    public static SessionTimer getInstance() {
        return instance;
    }
}
