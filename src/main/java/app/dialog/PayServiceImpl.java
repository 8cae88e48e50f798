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
        PaySdk.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onAppCreate(Application application) {
        PaySdk.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        PaySdk.getInstance().activityOnCreate(activity);
    }

    @Override
    public void init(Context context) {
        PaySdk.getInstance().init(context);
    }

    @Override
    public void onActivityResume(Activity activity) {
        PaySdk.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PaySdk.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PaySdk.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onInitialize() {
        PaySdk.getInstance();
    }

    @Override
    public void onActivityPause(Activity activity) {
        PaySdk.getInstance().activityOnPause(activity);
    }
}
