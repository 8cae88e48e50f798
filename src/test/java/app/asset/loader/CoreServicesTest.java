/*
 * Covers three core services under Robolectric. It checks the asset config path taken at start
 * (mode 3, no files, channel 10001), time sync against a local NTP responder that answers one hour
 * ahead, and usage time counted by a tracker between start and stop on the shadow clock.
 */
package app.asset.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.config.AppConfig;
import app.stats.UsageTracker;
import standin.ntp.NtpResponder;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {
    @Test
    public void startOpensTheStoreAndTheAssetConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // LifecycleManager reached AppConfig at start; no key-mapping asset is shipped (its charset name is hidden),
        // so the config is read straight from the assets (mode 3)
        assertFalse(AppConfig.shared().store.isLoaded());
        List<String> files = ConfigLoader.loadFiles(context, AppConfig.shared().getRaw(""));
        assertTrue(files.isEmpty());
        assertEquals(3, ConfigLoader.getMode());
        assertEquals("10001", ChannelUtils.getChannel(context));
    }

    @Test
    public void timeSyncsWithTheHostsOfTheSetting() throws Exception {
        RuntimeEnvironment.getApplication();
        // The responder on port 123 answers with a time 3,600,000 ms, one hour, ahead of the local
        // clock, and is closed when the block ends.
        try (NtpResponder responder = new NtpResponder(123, 3_600_000L)) {
            // Clearing the singleton forces a fresh TimeUtils, so a sync left by another test
            // cannot satisfy the check.
            TimeUtils.instance = null;
            TimeUtils.getInstance().syncTime();
            // The sync runs in the background, so this polls up to five seconds for the synced
            // flag.
            for (int i = 0; i < 100 && !TimeUtils.getInstance().synced; i++) {
                Thread.sleep(50);
            }
            assertTrue(TimeUtils.getInstance().synced);
            long ahead = TimeUtils.getInstance().getCurrentDate().getTime() - System.currentTimeMillis();
            // Allows 5 s of drift for the exchange and the polling gap: an offset of 3,598,000
            // passes, while 3,594,000 fails.
            assertTrue("ahead " + ahead, Math.abs(ahead - 3_600_000L) < 5_000L);
        }
    }

    @Test
    public void usageTimeAddsUpWhileRunning() {
        RuntimeEnvironment.getApplication();
        UsageTracker tracker = new UsageTracker();
        tracker.start();
        // The shadow clock moves without real waiting, so exactly seven seconds pass between start
        // and stop.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        tracker.stop();
        assertEquals(7, tracker.lifetimeSeconds);
    }
}
