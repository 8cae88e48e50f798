/*
 * Forwards each host application and activity lifecycle callback to the shared LifecycleManager,
 * so the manager's phases follow the host's call order: attachBaseContext loads the extensions and
 * runs their reInit pass, and init runs their init pass. prepare only fetches the shared instance
 * ahead of the other calls.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.registry.hooks.AppLifecycle;

@ServiceImpl
public class LifecycleService implements AppLifecycle {
    @Override
    public void prepare() {
        LifecycleManager.getInstance();
    }

    @Override
    public void attachBaseContext(Application app, Context context) {
        // Only the Application is passed on; the context argument is not used.
        LifecycleManager.getInstance().applicationAttachBaseContext(app);
    }

    @Override
    public void onCreate(Application app) {
        LifecycleManager.getInstance().applicationOnCreate(app);
    }

    @Override
    public void init(Context launchContext) {
        // The launch context is not passed on; extensions receive the application from SdkBridge
        // instead.
        LifecycleManager.getInstance().init();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        LifecycleManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        LifecycleManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        LifecycleManager.getInstance().activityOnResume(activity);
    }
}
