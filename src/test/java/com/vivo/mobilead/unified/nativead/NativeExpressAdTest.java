/*
 * Checks the express native ad at both ends of a load. With a position id, load followed by one
 * main-looper idle fills expressView. Attaching that view to an activity and clicking its first
 * child reports show, then click, and destroy leaves the view with no children. With an empty
 * position id, load leaves no view and getPrice returns -3002. The listener appends each callback
 * to events so that their order can be asserted.
 */
package com.vivo.mobilead.unified.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.express.VivoNativeExpressAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressAdTest {
    private final List<String> events = new ArrayList<>();

    private final UnifiedVivoNativeExpressAdListener listener = new UnifiedVivoNativeExpressAdListener() {
        @Override public void onAdShow(VivoNativeExpressView view) { events.add("show"); }
        @Override public void onAdClick(VivoNativeExpressView view) { events.add("click"); }
        @Override public void onAdClose(VivoNativeExpressView view) { events.add("close"); }
    };

    @Test
    public void aGdtExpressAdLoadsRendersAndReportsItsShowAndClick() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication(), "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad is built on a live activity and gets its listener before load is called.
        VivoNativeExpressAd ad = new VivoNativeExpressAd(activity, new AdParams.Builder("pos-1").build());
        ad.setAdListener(listener);
        ad.load();
        // Runs the main-thread work posted by load, which is where expressView gets set.
        shadowOf(Looper.getMainLooper()).idle();

        VivoNativeExpressView view = ad.expressView;
        assertNotNull(view);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // After the view is attached and the looper has run, show is expected to be recorded
        // before the click that follows.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) view).getChildAt(0).performClick();

        assertEquals(List.of("show", "click"), events);
        view.destroy();
        // destroy removes every child view from the express view.
        assertEquals(0, ((ViewGroup) view).getChildCount());
    }

    @Test
    public void aLoadWithoutPositionFailsWithoutAView() {
        // This test uses the plain application and an empty position id and never idles the
        // looper: the failure shows right after load returns.
        VivoNativeExpressAd ad = new VivoNativeExpressAd(RuntimeEnvironment.getApplication(),
                new AdParams.Builder("").build());
        ad.load();

        assertNull(ad.expressView);
        // -3002 is the value getPrice returns after this failed load.
        assertEquals(-3002, ad.getPrice());
    }
}
