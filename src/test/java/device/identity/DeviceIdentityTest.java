/*
 * Checks how DeviceIdentity settles its id. With empty input, once the game activity has
 * initialized the SDK bridge, the id must first stay empty and then hold a valid UUID on the next
 * call. A given OAID instead becomes a name-based UUID.
 */
package device.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import app.bootstrap2.SdkBridge;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    @Test
    public void deviceIdIsDerivedFromTheDeviceOnceTheGameScreenRuns() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(SdkBridge.getSharedInstance().isInitialized());
        DeviceIdentity identity = new DeviceIdentity();
        // the first attempt without an id counts a retry, the next one derives it from the device's sources
        identity.refreshDeviceId("");
        assertEquals("", identity.deviceId);
        identity.refreshDeviceId("");
        assertTrue(identity.isValidId(identity.deviceId));
        // UUID.fromString throws on a malformed id, which fails the test.
        UUID.fromString(identity.deviceId);
    }

    @Test
    public void aGivenOaidIsTheIdsSource() {
        DeviceIdentity identity = new DeviceIdentity();
        identity.resolveDeviceId("oaid-1234", false);
        // The expected value is the MD5 name-based (version 3) UUID of the OAID's bytes in the
        // default charset.
        assertEquals(UUID.nameUUIDFromBytes("oaid-1234".getBytes()).toString(), identity.deviceId);
    }
}
