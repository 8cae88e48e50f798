/*
 * Robolectric tests that call each SDK-facing agent of the ad layer directly. They cover the
 * adapter's startup and its holding of requests, the splash fallback, self-render and express
 * native ads, the icon agent's error path, and banner show and close. They also check that reward
 * video opens its activity. Tests run in name order: job1 comes first and expects the SDK not yet
 * started, while later jobs start it through sdk(). Each test records agreement and starts the
 * game activity first, and every request's listener appends its event name to events.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.unified.UnifiedAdAdapter;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;

import org.dordaza.w.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ad.nativead.view.NativeBannerAdView;
import ad.nativeexpress.handler.NativeAdController;
import ad.nativeexpress.handler.NativeLoadListener;
import ad.nativeexpress.handler.RewardVideoController;
import ad.nativeexpress.handler.SessionSettings;
import ad.nativeexpress.handler.SplashAdManager;
import ad.nativeexpress.handler.VivoIconAgent;
import ad.nativeexpress.handler.VivoNativeExpressAdListener;
import ad.overlay.core.AdBase;
import ad.overlay.core.AdConfig2;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import ad.view.helper.VivoAdInitializer;
import app.agreement.AgreementStore;
import app.ads.core.loader.AdLoader;

/**
 * The SDK-facing jobs. The router picks each format's agent by a hidden type name, and the SDK's ad request stops at
 * its hidden HTTP method, so past those stops each agent is called the way the router calls it and handed the ad the
 * SDK's load would hand it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdSdkGlueTest {
    /**
     * Event names in arrival order from every request a test makes; some checks use contains,
     * others the last entry.
     */
    private final List<String> events = new ArrayList<>();
    private AppActivity game;

    @Before
    public void startGame() {
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Starts the SDK initializer singleton with the media id "media" for tests that need it
     * running.
     */
    private static void sdk() {
        VivoAdInitializer.getInstance().init(RuntimeEnvironment.getApplication(), "media");
    }

    /**
     * The code id "pos-" plus id gives each request its own slot name, for example "pos-25".
     */
    private AdRequest request(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AdRequest.KEY_ID, String.valueOf(id));
        params.put(AdRequest.KEY_CODE_ID, "pos-" + id);
        AdRequest request = new AdRequest(params);
        request.listener = (r, event, detail) -> events.add(event);
        return request;
    }

    /**
     * A one-image ad in the JSON shape AdInfo parses; tests that need a picture set the bitmap
     * themselves, as job3 does.
     */
    private static AdInfo ad() throws Exception {
        return new AdInfo(new JSONObject().put("adId", "ad-1").put("title", "Game").put("materialType", 1)
                .put("material", new JSONObject().put("imageUrls", new JSONArray().put("http://127.0.0.1:1/a.png"))));
    }

    private static boolean showsText(View view, String text) {
        // contentEquals compares against whatever CharSequence the TextView holds, which need not
        // be a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private boolean shown(View view) {
        // A view counts as shown when its root is the game window's decor view.
        return view.getRootView() == game.getWindow().getDecorView();
    }

    @Test
    public void job1_theStartMakesTheAdapterWhichKeepsRequestsUntilItStartsTheSdk() {
        UnifiedAdAdapter adapter = null;
        // The adapter comes from the manager's list, filled by the time the game has started; if
        // several match, the last one wins.
        for (AdBase a : AdOverlayManager.getManager().adapters) {
            if (a instanceof UnifiedAdAdapter) adapter = (UnifiedAdAdapter) a;
        }
        assertNotNull(adapter);
        assertTrue(adapter.hasInit);
        // The adapter has run its own init, but the SDK is not started yet.
        assertFalse(VivoAdInitializer.getInstance().isInitSuccess());
        AdRequest request = request(20);
        AdOverlayManager.getManager().loadAD(request);
        // The request is marked loading while the adapter holds it.
        assertTrue(request.loading);
        // the core's call with the ad source (the app's config, under a hidden key, gives the core none)
        adapter.loadAdSource(new AdConfig2());
        // Runs the posted main-thread work that starts the SDK.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VivoAdInitializer.getInstance().isInitSuccess());
        // a splash opened with its request once the SDK is up is requested at once
        AdRequest splash = request(21);
        adapter.openSplash(splash, "message");
        // Once the SDK is up, the splash request is marked loading as soon as it is opened.
        assertTrue(splash.loading);
    }

    @Test
    public void job2_splashWithoutARequestShowsTheAppsOwnSplashWhileTheAdLoads() {
        sdk();
        // With id -1 and a null third argument, after 3 seconds the window shows text equal to the
        // app's label.
        AdRequest none = request(-1);
        new SplashAdManager().loadSplash("pos-splash", none, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String name = game.getApplicationInfo().loadLabel(game.getPackageManager()).toString();
        assertTrue(showsText(game.getWindow().getDecorView(), name));
    }

    @Test
    public void job3_selfRenderAdIsFilledThenRegisteredWhenItsViewIsBound() throws Exception {
        sdk();
        AdRequest request = request(22);
        NativeLoadListener listener = new NativeLoadListener(new NativeAdController(), request);
        // Hands the listener what the SDK's load would hand it: a single response built from ad().
        listener.onADLoaded(Collections.singletonList(new NativeResponse(ad(), listener)));
        assertTrue(events.contains("ready"));
        // The core's result for the request is the loader the listener filled, with its title
        // taken from the ad's "title" field.
        AdLoader loader = (AdLoader) AdOverlayManager.getManager().resolveAdResult(request);
        assertEquals("Game", loader.getTitle());
        loader.setBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        NativeBannerAdView view = new NativeBannerAdView(RuntimeEnvironment.getApplication(), loader);
        view.onAdReady(AdOverlayManager.getManager().createAdContext(request));
        assertTrue(shown(view));
        assertTrue(events.contains("show"));
        request.close();
        assertTrue(events.contains("close"));
    }

    @Test
    public void job4_iconAdThatIsNotLoadedCannotBeOpenedOrClosed() {
        VivoIconAgent agent = new VivoIconAgent();
        AdRequest request = request(24);
        // Opening an icon that never loaded reports error; closing it also reports error and
        // leaves closed false.
        agent.openIconAd(request, game);
        assertEquals("error", events.get(events.size() - 1));
        events.clear();
        agent.closeIconAd(request);
        assertEquals("error", events.get(events.size() - 1));
        assertFalse(request.closed);
    }

    @Test
    public void job5_bannerShowsUntilClosedAndRewardVideoOpensItsScreen() throws Exception {
        sdk();
        SessionSettings banner = new SessionSettings();
        AdRequest request = request(25);
        VivoNativeExpressAdListener listener = new VivoNativeExpressAdListener(banner, request);
        listener.onADLoaded(Collections.singletonList(new NativeResponse(ad(), listener)));
        assertTrue(events.contains("ready"));
        // openBanner puts the view stored under id 25 into the game window and records it as
        // showingView.
        banner.openBanner(request, game);
        View view = banner.mNativeViews.get(25);
        assertTrue(shown(view));
        assertSame(view, banner.showingView);
        assertTrue(events.contains("show"));
        // Closing detaches the view and clears both the map entry and showingView.
        banner.closeBanner(request);
        assertNull(view.getParent());
        assertNull(banner.mNativeViews.get(25));
        assertNull(banner.showingView);

        RewardVideoController reward = new RewardVideoController();
        AdRequest video = request(26);
        // The ad is given straight to loaded; showAd then starts RewardVideoActivity, which the
        // shadow application reports as the next started activity.
        reward.loaded(video, ad());
        reward.showAd(video, game);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), opened.getComponent().getClassName());
    }
}
