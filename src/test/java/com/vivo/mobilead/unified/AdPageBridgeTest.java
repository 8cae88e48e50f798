/*
 * Checks that the H5 ad page's script bridge download call opens the H5 URL while the advertised
 * package has no launcher activity, and launches that package's main activity once one exists.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.unified.base.view.card.AdWebView2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdPageBridgeTest {
    @Test
    public void theH5PagesDownloadButtonOpensTheAdvertisedAppWhenInstalledElseTheLandingPage() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication(), "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the end page that hosts this view cannot be built (H5AdLayout.java:52, a hidden colour): the test binds
        // the page as H5AdLayout.load does and calls its script bridge as the page would
        AdWebView2 page = new AdWebView2(activity);
        AdInfo ad = new AdInfo(new JSONObject().put("adId", "ad-2").put("h5Url", "http://localhost/h5")
                .put("landingUrl", "http://localhost/landing")
                .put("normalAppInfo", new JSONObject().put("appPackage", "com.game.app")));
        // setSmartH5(true) comes before bindAd, and the first page loaded is expected to be the
        // h5Url rather than the landingUrl.
        page.setSmartH5(true);
        page.bindAd(ad, "src", null, 1, 0);
        assertEquals("http://localhost/h5", shadowOf(page).getLastLoadedUrl());

        // With no activity known for com.game.app, the bridge is expected to start a view intent
        // for the h5Url.
        page.new JsBridge(page, 0).streamDownloadApp();
        assertEquals("http://localhost/h5", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName("com.game.app", "com.game.app.Main");
        // Registering a MAIN and LAUNCHER filter for com.game.app.Main lets the package manager
        // resolve a launch intent for the package.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        page.new JsBridge(page, 0).streamDownloadApp();
        // The same bridge call now starts the game's main component instead of the page.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
