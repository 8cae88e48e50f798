package app.ads.splash;

import app.ads.splash.config.SessionConfig;

/** The session gate's rules; none until the app's config hands them in; without them the gate lets nothing pass. */
public class SessionSettings {
    public static final String TAG = "SessionGate";
    public static SessionConfig state;
}
