/*
 * Tests the identifier client against a binder registered with the shadow application for bind
 * requests. After init, the device must report no support. Reading the id off the main thread must
 * still give a non-empty value, and a second read must give the same value.
 */
package oaid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import deviceservice.oaid.IdentifierBinder;
import oaid.sdk.api.identifier.device.access.IdentifierApi;

@RunWith(RobolectricTestRunner.class)
public class OaidClientTest {
    /**
     * Runs getOuid on a new thread and idles the main looper every 5 ms until that thread
     * finishes, so callbacks delivered on the main looper can run meanwhile.
     */
    private static String getOuidOffMainThread(Application app) throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> IdentifierApi.getOuid(app));
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test(timeout = 20000)
    public void clientBindsToTheDeviceServiceAndReadsTheId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the service's package, class and interface names are hidden (now ""): the stand-in answers under those
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), new IdentifierBinder(""));
        IdentifierApi.init(app);
        assertFalse(IdentifierApi.isSupported());
        String ouid = getOuidOffMainThread(app);
        assertNotEquals("", ouid);
        assertEquals(ouid, getOuidOffMainThread(app));
    }
}
