/*
 * Tests the contract of the config fetch listener: fetchConfig must answer it exactly once. The
 * first test expects the fetch to fail here and checks that the stored last update time stays 0.
 * The second marks the config as just updated and expects the answer after a single idle of the
 * main looper.
 */
package com.vivo.unionsdk.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.unionsdk.FeatureFlags;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void aFailedFetchStillAnswersTheListenersAndLeavesTheUpdateTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager manager = ConfigManager.getInstance();
        manager.init(app);
        AtomicInteger answered = new AtomicInteger();
        manager.fetchConfig(app.getPackageName(), answered::incrementAndGet);
        // Waits up to about ten seconds (500 rounds of 20 ms) and drains the main looper each
        // round, because the answer may be posted there.
        for (int i = 0; i < 500 && answered.get() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answered.get());
        assertEquals(0L, FeatureFlags.getInstance(app).getLastUpdateTime());
    }

    @Test
    public void aFreshConfigAnswersAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager manager = ConfigManager.getInstance();
        manager.init(app);
        // An update time of now makes the stored config count as fresh, so no fetch should be
        // needed before the listener is called.
        FeatureFlags.getInstance(app).setLastUpdateTime(System.currentTimeMillis());
        AtomicInteger answered = new AtomicInteger();
        manager.fetchConfig(app.getPackageName(), answered::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answered.get());
    }
}
