/*
 * Checks that when the crash client is told a crash log was generated, it reports exactly one
 * event to the listener installed in ServiceRegistry.
 */
package app.crash.umeng;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.registry.ServiceRegistry;
import app.registry.components.EventListener;

@RunWith(RobolectricTestRunner.class)
public class UmengCrashClientTest {
    @After
    public void clearListener() {
        // The listener is a static field, so it is reset after each test to keep the recorder from
        // reaching other tests.
        ServiceRegistry.eventListener = null;
    }

    @Test
    public void generatedCrashLogIsHandedToTheEventListener() {
        final ArrayList<HashMap> events = new ArrayList<>();
        ServiceRegistry.eventListener = new EventListener() {
            @Override
            public void onEvent(String event, HashMap params) {
                // Only the params map is kept; the count of entries is what the test checks.
                events.add(params);
            }
        };
        new UmengCrashClient().onLogGenerated(new File("crash.log"), "java");
        // its keys are hidden strings, so only the event's arrival is seen
        assertEquals(1, events.size());
    }
}
