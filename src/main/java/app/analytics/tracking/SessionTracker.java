package app.analytics.tracking;

import app.cache.db.EventCache;
import app.cache.timer.SessionTimer;

/** Marks the session's foreground time and hands the queued events to the upload. */
public class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();

    public static SessionTracker getInstance() {
        return instance;
    }

    public void start() {
        SessionTimer.getInstance().lastAccessTime = System.currentTimeMillis();
    }

    public void flush() {
        EventCache.getInstance().startUpload();
    }
}
