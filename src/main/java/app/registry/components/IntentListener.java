/*
 * BaseActivity calls the activity methods (create, resume, pause, activity result, new intent),
 * but only after the user has agreed and its services have started. Before that, none of these
 * calls reaches the listener.
 */
package app.registry.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** Receives the application's and the game activity's events. */
public interface IntentListener {
    void onAttachBaseContext(Application application, Context base);

    void onAppCreate(Application application);

    void onActivityCreate(Activity activity);

    void init(Context context);

    void onActivityResume(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onInitialize();

    void onActivityPause(Activity activity);
}
