package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import java.util.Map;

/** A screen of the SDK, run inside {@link PageActivity}, which hands it the activity's events. */
public class BasePage {
    public final Activity activity;
    public final Map<String, String> params;
    /** The game the page works for: accounts are kept by its package name. */
    public final String appId;

    public BasePage(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        this.appId = activity.getPackageName();
    }

    public void setupOrientation() {
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** True when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public int getDisplayMode() {
        return 0;
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public void finish() {
        activity.finish();
    }
}
