/*
 * Checks that the native video view, given an ad whose material is one image and whose video lasts
 * 4 seconds, plays the image as a timed clip: its listener sees cached, start, pause, play and end
 * in that order, and its position holds still while paused. The image is put in the cache first so
 * the view needs no network.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.cache2.CacheManager;
import com.vivo.mobilead.manager.AppContextHolder;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageVideoPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the media listener in the order callbacks arrive; the final assert compares the
     * whole list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Pumps the main looper until the event shows up or maxMs passes; it does not assert, so the
     * callers' later checks catch a timeout.
     */
    private void idleUntil(String event, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test(timeout = 30000)
    public void theNativeVideoShowsTheImageForTheVideosSecondsWithPauseAndResume() throws Exception {
        AppContextHolder.getInstance().init(app, "media");
        String image = "http://localhost/native.png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Stores the PNG under the ad's image URL, so the view can find it without fetching from
        // localhost.
        CacheManager.getInstance().putFile(image, new ByteArrayInputStream(png.toByteArray()));

        NativeVideoView player = new NativeVideoView(app);
        player.setMediaListener(new MediaListener() {
            @Override public void onVideoCached() { events.add("cached"); }
            @Override public void onVideoStart() { events.add("start"); }
            @Override public void onVideoPlay() { events.add("play"); }
            @Override public void onVideoPause() { events.add("pause"); }
            @Override public void onVideoCompletion() { events.add("end"); }
            @Override public void onVideoError(VivoAdError error) { events.add("error"); }
        });
        player.bindAd(new AdInfo(new JSONObject()
                .put("material", new JSONObject().put("imageUrls", new JSONArray().put(image)))
                .put("video", new JSONObject().put("duration", 4))));
        idleUntil("start", 5000);
        // The 4 from the ad's video duration is read as seconds: 4 * 1000 = 4000 ms.
        assertEquals(4000, player.getDuration());

        // About a second of play before the pause, so the paused position is above zero.
        Thread.sleep(1100);
        player.pause();
        idleUntil("pause", 2000);
        int pausedAt = player.getCurrentPosition();
        assertTrue(pausedAt > 0);
        // After 1.2 s more, an unchanged position shows the clock stopped while paused.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pausedAt, player.getCurrentPosition());

        player.start();
        idleUntil("end", 5000);
        // play appears only after the resume; the first start reports start alone.
        assertEquals(List.of("cached", "start", "pause", "play", "end"), events);
    }
}
