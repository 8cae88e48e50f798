/*
 * Robolectric tests of the ad core as the game drives it. A request is made with an id and a name,
 * then a loader is filled the way the load listener fills one. The tests find that loader through
 * the manager, the native-ad proxy and AdFilter, then show and close it. Before each test,
 * agreement is recorded and the game activity is started, so native views have a window to join.
 * Every request's listener records event names in events, and the tests check the last one.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daldavel.AdSplashActivity;
import com.yh.qqkp2.jjdqq.vivo.R;

import org.dordaza.w.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.nativead.view.NativeBannerAdView;
import ad.overlay.core.AdOverlayManager;
import ad.overlay.core.AdRequest;
import ad.overlay.core.NativeAdProxy;
import app.agreement.AgreementStore;
import app.ads.core.loader.AdLoader;
import app.crypto.StringDecoder;

import com.ads.AdFilter;

/** The game (the host, not in the tree) plays its part: it makes requests and calls the core's API. */
@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {
    /**
     * Event names in arrival order from every request a test makes.
     */
    private final List<String> events = new ArrayList<>();
    private AppActivity game;

    @Before
    public void startGame() {
        // Recorded before setup, so the game activity starts with agreement already given.
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private AdRequest request(int id, String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AdRequest.KEY_ID, String.valueOf(id));
        params.put(AdRequest.KEY_NAME, name);
        AdRequest request = new AdRequest(params);
        // Keeps only the event name and ignores the request and detail arguments.
        request.listener = (r, event, detail) -> events.add(event);
        return request;
    }

    /** A native ad as the load listener fills it: texts, picture, then attachLoader. */
    private AdLoader loaded(AdRequest request) {
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication(), request);
        loader.setTitle("Title");
        loader.setDesc("Text");
        loader.setAppStatus("Open");
        loader.setBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // attachLoader comes after the texts and bitmap are set. The first test shows that it
        // emits ready and makes the ad visible to AdFilter and to the proxy.
        request.attachLoader(loader);
        return loader;
    }

    /**
     * Depth-first search of the view tree, matching by identity.
     */
    private static boolean contains(View root, View target) {
        if (root == target) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (contains(group.getChildAt(i), target)) return true;
        }
        return false;
    }

    @Test
    public void loadedNativeAdIsKeptByTheCoreAndTheRenderLayer() {
        AdRequest request = request(11, "msg");
        AdOverlayManager.getManager().loadAD(request);
        // loadAD alone does not make AdFilter report an ad under the name; a loader must be
        // attached first.
        assertFalse(AdFilter.hasAd("msg"));
        AdLoader loader = loaded(request);
        assertEquals("ready", events.get(events.size() - 1));
        assertTrue(AdFilter.hasAd("msg"));
        // The same loader object is found by id 11 through the proxy and by request through the
        // manager.
        assertSame(loader, NativeAdProxy.getInstance().getNativeDataById(11));
        assertSame(loader, AdOverlayManager.getManager().resolveAdResult(request));
        assertSame(request, AdOverlayManager.getManager().getRequestById(11));
        request.destroy();
        // After destroy, the manager returns null for the request.
        assertNull(AdOverlayManager.getManager().resolveAdResult(request));
    }

    @Test
    public void nativeViewShowsInTheGameActivityAndAClickClosesItById() {
        AdRequest request = request(12, "banner");
        AdLoader loader = loaded(request);
        Application app = RuntimeEnvironment.getApplication();
        // the render layer's show step: close listener, view by id, then into the game's container
        NativeBannerAdView view = new NativeBannerAdView(app, loader);
        boolean[] closed = new boolean[1];
        // The test watches the callback passed to onAdFailed: after the click it must have run.
        view.onAdFailed(() -> closed[0] = true);
        // Registered under id 12 before onAdReady, in the same order as the show step.
        NativeAdProxy.getInstance().nativeAd.putBaseNativeView(12, view);
        view.onAdReady(AdOverlayManager.getManager().createAdContext(request));
        assertTrue(contains(game.getWindow().getDecorView(), view));

        view.onClick();
        // Idling 600 ms of main-looper time lets the posted and delayed work that removes the view
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(contains(game.getWindow().getDecorView(), view));
        assertTrue(closed[0]);
        assertEquals("close", events.get(events.size() - 1));
        assertNull(AdOverlayManager.getManager().resolveAdResult(request));
    }

    @Test
    public void fullScreenAdPageCountsDownThenClosesThroughItsRequest() {
        AdRequest request = request(13, "page");
        loaded(request);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class);
        // The ad id goes in under the key StringDecoder.decode returns here; the page finds its
        // loader from it.
        intent.putExtra(StringDecoder.decode(new byte[]{}, 176), request.getAdId());
        ActivityController<AdSplashActivity> controller = Robolectric.buildActivity(AdSplashActivity.class, intent).setup();
        AdSplashActivity page = controller.get();
        ViewGroup container = page.findViewById(R.id.ad_container);
        // The loader object itself is the container's first child.
        assertSame(page.adLoader, container.getChildAt(0));
        assertEquals(View.VISIBLE, page.countdownView.getVisibility());
        assertEquals(View.GONE, page.closeButton.getVisibility());

        // Back is ignored while the countdown runs, so the page stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // After 15 simulated seconds the countdown has ended and the close button has taken its
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, page.closeButton.getVisibility());
        assertEquals(View.GONE, page.countdownView.getVisibility());

        page.closeButton.performClick();
        assertTrue(page.isFinishing());
        // Closing clears the page's loader, marks the request closed and sends close as the last
        // event.
        assertNull(page.adLoader);
        assertTrue(request.closed);
        assertEquals("close", events.get(events.size() - 1));
    }
}
