package app.registry.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** Receives the start's steps and the game activity's events for the extension plugins. */
public interface PluginLifecycle {
    void prepare();

    void attachBaseContext(Application app, Context context);

    void onCreate(Application app);

    void init(Context launchContext);

    void onActivityCreate(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);
}
