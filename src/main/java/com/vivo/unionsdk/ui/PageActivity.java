/*
 * Copies each intent extra into a string map and picks the page by the route value: 1001 opens the
 * web page and 1002 the pay handler. It then relays onResume, onDestroy, back and permission
 * results to that page. With no matching route, the activity finishes right after super.onCreate.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.sdkplugin.dialog.PayHandler;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cookie.WebViewPage;

import java.util.HashMap;
import java.util.Map;

/** Hosts the SDK's pages: the route param picks the page, the other params go to it. */
public class PageActivity extends Activity {
    public static final int ROUTE_WEB = 1001;
    /** The pay-to-unlock dialogs that the plugin's authentication opens. */
    public static final int ROUTE_PAY = 1002;

    private BasePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // String.valueOf flattens any extra type; an int extra of 1001 becomes "1001",
                // which is why the route is compared with String.valueOf of each constant.
                params.put(key, value == null ? null : String.valueOf(value));
            }
        }
        if (String.valueOf(ROUTE_WEB).equals(params.get(JumpUtils.KEY_ROUTE))) {
            page = new WebViewPage(this, params);
        } else if (String.valueOf(ROUTE_PAY).equals(params.get(JumpUtils.KEY_ROUTE))) {
            page = new PayHandler(this, params);
        }
        // super.onCreate runs on both paths, as Android requires, even when the activity then
        // finishes at once; the page is built before it.
        super.onCreate(savedInstanceState);
        if (page == null) {
            finish();
            return;
        }
        page.setupOrientation();
        page.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The page tears down first, while the activity has not yet run its own onDestroy.
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a null page, or a page that returns false, the default back behaviour runs and
        // finishes the activity.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
