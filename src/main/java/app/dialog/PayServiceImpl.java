/*
 * Forwards each application and activity lifecycle callback it receives as an IntentListener to
 * the manager returned by HookDetector.getPaymentManager(), passing the arguments unchanged. The
 * annotation marks the class as a service implementation for the registry to find.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.registry.components.IntentListener;

@ServiceImpl
public class PayServiceImpl implements IntentListener {

    @Override
    public void onAttachBaseContext(Application application, Context base) {
        HookDetector.getPaymentManager().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onAppCreate(Application application) {
        HookDetector.getPaymentManager().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        HookDetector.getPaymentManager().activityOnCreate(activity);
    }

    @Override
    public void init(Context context) {
        HookDetector.getPaymentManager().init(context);
    }

    @Override
    public void onActivityResume(Activity activity) {
        HookDetector.getPaymentManager().activityOnResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HookDetector.getPaymentManager().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        HookDetector.getPaymentManager().activityOnNewIntent(intent);
    }

    @Override
    public void onInitialize() {
        // The result is discarded, so the only effect here is whatever calling getPaymentManager()
        // itself does.
        HookDetector.getPaymentManager();
    }

    @Override
    public void onActivityPause(Activity activity) {
        HookDetector.getPaymentManager().activityOnPause(activity);
    }
}
