/*
 * Opens the config store, starts the SDK starter and checks that one UUID is shared. The id stored
 * in the feature flags must be in canonical UUID form and must equal the one the device info
 * collector reports. The starter must also end up enabled.
 */
package com.vivo.unionsdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.account.SdkStarter;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreedStartTest {

    @Test
    public void theStartReportsUnderOneDeviceUuid() {
        Application app = RuntimeEnvironment.getApplication();
        // SdkManager.init opens the config store right after its self-check, which stops on hidden names
        ConfigManager.getInstance().init(app);
        // BaseSdkClient.onPrivacyAgreed: the heartbeat report fills the device's params
        SdkStarter.getInstance().start(app);
        String uuid = FeatureFlags.getInstance(app).getStoredUuid();
        // UUID.fromString throws on malformed text, and toString prints lowercase canonical form,
        // so the round trip matches only a canonical lowercase id.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertTrue(SdkStarter.getInstance().isEnabled());
        assertEquals(uuid, DeviceInfoCollector.getInstance(app).getUuid());
    }
}
