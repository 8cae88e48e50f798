/*
 * Plain holder for a session's id and start time, with setters that accept any value.
 */
package app.deeplink.ui;

/**
 * 会话信息
 */
public class SessionInfo {
    public String sessionId;
    public long startTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartTime() {
        return startTime;
    }
}
