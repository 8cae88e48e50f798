package app.registry.service;

/** The popup service: show the popup, lay it out, schedule or cancel it. */
public interface AppService {
    void releaseHeavyCaches();

    void clearCache();

    void setEnabled(boolean enabled);
}
