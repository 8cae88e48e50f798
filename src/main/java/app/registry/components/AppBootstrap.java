package app.registry.components;

import android.app.Application;
import android.content.Context;

import app.registry.config.AdSourceConfig;

/** Starts the app's modules and tells the ad-source configuration when they have finished. */
public interface AppBootstrap {
    void attach(Application app);

    void start(AdSourceConfig config);

    void init(Context context);
}
