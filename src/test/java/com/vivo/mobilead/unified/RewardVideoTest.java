/*
 * Drives the rewarded video screen under Robolectric and checks the exact order of its callbacks.
 * setUp puts a small PNG into the SDK cache under the ad's image URL. ad builds an AdInfo from
 * JSON with a video length and a reward time. open starts RewardVideoActivity through its static
 * show, builds the started activity and wires the template's video view to the reward view's
 * player callback. Each listener callback appends a short name to the shared events list.
 * playUntil then pumps the main looper in real time until an expected name appears or a deadline
 * passes.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.virtualview.container.Container;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.vafstyle.view.VafVideoView;
import com.vivo.mobilead.unified.base.view.rewardvideo.RewardVideoView;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * The URL under which setUp caches the image, so ad(IMAGE, ...) finds its image already in the
     * cache; any other URL misses it.
     */
    private static final String IMAGE = "http://localhost/reward.png";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback of Events writes here; JUnit builds a new test instance per test method, so
     * each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final Events listener = new Events();

    /**
     * One object fills both listener roles passed to show, so ad and media callbacks land in one
     * list in the order they happen. onVideoCached and onVideoPlay record nothing, so they never
     * appear in the expected lists.
     */
    private class Events implements UnifiedVivoRewardVideoAdListener, MediaListener {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onRewardVerify() { events.add("reward"); }
        @Override public void onVideoCached() { }
        @Override public void onVideoStart() { events.add("start"); }
        @Override public void onVideoPlay() { }
        @Override public void onVideoPause() { events.add("pause"); }
        @Override public void onVideoCompletion() { events.add("end"); }
        @Override public void onVideoError(VivoAdError error) { events.add("error"); }
    }

    @Before
    public void setUp() {
        // The SDK's context holder is set up with the test application before the cache or any
        // other SDK call below is used.
        AppContextHolder.getInstance().init(app, "media");
        // the ad's image is in the SDK's cache, as the ad's load leaves it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed as PNG gives real, decodable image bytes; PNG is lossless,
        // so the quality value 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CacheManager.getInstance().putFile(IMAGE, new ByteArrayInputStream(png.toByteArray()));
    }

    /**
     * seconds becomes video.duration and rewardSeconds becomes video.rewardSeconds; for example,
     * ad(IMAGE, 3, 2) is a 3-second video whose reward is due after 2 seconds.
     */
    private static AdInfo ad(String image, int seconds, int rewardSeconds) throws Exception {
        return new AdInfo(new JSONObject()
                .put("adId", "ad-1").put("adToken", "token").put("title", "Game")
                .put("landingUrl", "http://localhost/landing")
                .put("material", new JSONObject().put("imageUrls", new org.json.JSONArray().put(image)))
                .put("video", new JSONObject().put("videoUrl", "http://localhost/v.mp4")
                        .put("duration", seconds).put("rewardSeconds", rewardSeconds)));
    }

    private ActivityController<RewardVideoActivity> open(AdInfo ad) {
        // show only starts an intent on the application; Robolectric records it instead of
        // launching, so the next lines fetch that intent and build the activity from it.
        RewardVideoActivity.show(app, ad, null, "req-1", 1, 0, listener, listener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the view tree exists when
        // adView looks it up.
        ActivityController<RewardVideoActivity> screen = Robolectric.buildActivity(RewardVideoActivity.class, intent)
                .setup();
        // the template's view names are hidden, so the view finds no video in it (RewardVideoView.java:1036):
        // the test binds and starts it as bindAdView and bindEndCardContent would
        RewardVideoView view = adView(screen.get());
        // The casts assume that the reward view's first child is a Container whose virtual view's
        // first child is the VafVideoView; a different template layout fails here with a
        // ClassCastException or an index error.
        VafVideoView video = (VafVideoView) ((Container) view.getChildAt(0)).getVirtualView().getChildren().get(0);
        view.videoView = video;
        video.setPlayerCallback(view.playerCallback);
        video.prepare();
        video.start();
        return screen;
    }

    private void playUntil(String event, long maxMs) throws InterruptedException {
        // The deadline uses wall-clock time and each round sleeps 20 ms, so work posted from other
        // threads or on real delays gets time to arrive before idle runs the main looper's queue.
        // A timeout returns quietly, and the caller's assertions then report the missing event.
        long end = System.currentTimeMillis() + maxMs;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test(timeout = 30000)
    public void theVideoPlaysGrantsTheRewardAfterItsSecondsAndOpensTheLandingPageAtTheEnd() throws Exception {
        // A 3-second video with the reward at 2 seconds: reward comes before end, then close;
        // afterwards the landing URL is started and the activity finishes.
        ActivityController<RewardVideoActivity> screen = open(ad(IMAGE, 3, 2));
        playUntil("close", 10000);

        assertEquals(List.of("start", "show", "reward", "end", "close"), events);
        assertEquals("http://localhost/landing", shadowOf(screen.get()).getNextStartedActivity().getDataString());
        assertTrue(screen.get().isFinishing());
    }

    @Test(timeout = 30000)
    public void aRewardLongerThanTheVideoIsGrantedAtItsEnd() throws Exception {
        // The reward time of 30 seconds is longer than the 2-second video, yet the order stays the
        // same, with reward granted just before end.
        open(ad(IMAGE, 2, 30));
        playUntil("close", 10000);

        assertEquals(List.of("start", "show", "reward", "end", "close"), events);
    }

    @Test(timeout = 30000)
    public void theScreenPausesAndResumesTheVideoAndAClickIsReported() throws Exception {
        // A 30-second video with a 30-second reward, so neither reward nor end can arrive within
        // the short waits of this test.
        ActivityController<RewardVideoActivity> screen = open(ad(IMAGE, 30, 30));
        playUntil("show", 5000);
        // The activity's onPause is expected to pause the video, which the listener records as
        // pause.
        screen.pause();
        playUntil("pause", 2000);
        assertTrue(events.contains("pause"));
        screen.resume();
        // Cleared so that only the callbacks caused by the click are asserted.
        events.clear();
        // a touch on the template's control layer, as it reports it
        adView(screen.get()).onVafClick(null, false, "", 0, 10, 20, 10, 20);
        // A single click reports only click, with no close, and starts the landing URL.
        assertEquals(List.of("click"), events);
        assertEquals("http://localhost/landing", shadowOf(screen.get()).getNextStartedActivity().getDataString());
        // Takes the activity through the rest of its lifecycle, which the other tests leave at
        // resumed.
        screen.pause().stop().destroy();
    }

    @Test(timeout = 30000)
    public void anImageThatCannotBeHadIsAVideoErrorWithoutShowOrReward() throws Exception {
        // Port 1 on localhost is not the cached URL, so the image must be fetched and cannot be
        // had; error is then the only callback, with no start, show or reward.
        open(ad("http://localhost:1/missing.png", 3, 2));
        playUntil("error", 10000);

        assertEquals(List.of("error"), events);
        assertFalse(events.contains("reward"));
    }

    /**
     * Assumes that the first child of the activity's content view is the RewardVideoView; another
     * root view fails the cast.
     */
    private static RewardVideoView adView(RewardVideoActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (RewardVideoView) content.getChildAt(0);
    }
}
