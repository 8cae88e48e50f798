/*
 * Tests EventDispatcher, a singleton that passes app events to AdSdkDelegate plugins. loadPlugin
 * calls the private loader with a class name and clears the initialized flag so the next start
 * runs init again, and dropPlugins empties the plugin list after each test because the singleton
 * outlives the test. logged searches ShadowLog for a tag and message prefix. The test loads three
 * reporter classes plus one non-plugin class, starts AppActivity with consent, and checks the
 * start-up, resume, reported event and pause logs.
 */
package com.talmetec.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.O.analytics.StatsAgent;
import com.pelredex.UmengEventReporter;
import com.reyun.adapter.ReyunTracker;

import org.dordaza.w.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import app.adsdk.bridge.AdSdkDelegate;
import app.adsdk.bridge.AdSdkDelegateImpl;
import app.agreement.AgreementStore;
import app.registry.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {
    /**
     * Held as a field, but getInstance returns the one shared dispatcher, so state persists across
     * tests in the same JVM.
     */
    private final EventDispatcher dispatcher = EventDispatcher.getInstance();

    @SuppressWarnings("unchecked")
    private List<AdSdkDelegate> plugins() throws Exception {
        Field field = EventDispatcher.class.getDeclaredField("plugins");
        field.setAccessible(true);
        return (List<AdSdkDelegate>) field.get(dispatcher);
    }

    // The plugin names come from hidden config, so the list the start loads is empty: hand the loader the names
    // the way loadPlugins does, and let the session run init again as on a fresh start.
    private void loadPlugin(String name) throws Exception {
        Method load = EventDispatcher.class.getDeclaredMethod("loadPlugin", String.class, Context.class);
        load.setAccessible(true);
        load.invoke(dispatcher, name, RuntimeEnvironment.getApplication());
        Field initialized = EventDispatcher.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Without resetting initialized, the dispatcher would treat itself as already set up and
        // skip init for the plugins just loaded.
        initialized.set(dispatcher, false);
    }

    @After
    public void dropPlugins() throws Exception {
        plugins().clear();
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A prefix match lets messages with trailing details, such as extra parameters after
            // the event name, still count.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pluginsGetTheGameActivityEventsAndTheRegisteredReportersEvents() throws Exception {
        // Cleared first so the later size check counts only the plugins loaded by this test.
        plugins().clear();
        loadPlugin("com.O.analytics.StatsAgent");
        loadPlugin("com.pelredex.UmengEventReporter");
        loadPlugin("com.reyun.adapter.ReyunTracker");
        // String is not an AdSdkDelegate; the loader skips it without throwing, which is why the
        // list holds three plugins and not four.
        loadPlugin("java.lang.String");
        List<AdSdkDelegate> loaded = plugins();
        assertEquals(3, loaded.size());
        assertTrue(loaded.get(0) instanceof StatsAgent);
        assertTrue(loaded.get(1) instanceof UmengEventReporter);
        assertTrue(loaded.get(2) instanceof ReyunTracker);

        Application app = RuntimeEnvironment.getApplication();
        AgreementStore.of(app).agree();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(logged("Tracking", "preInit"));
        // The resume log carries the full class name of the activity that resumed.
        assertTrue(logged("MobclickAgent", "onResume " + AppActivity.class.getName()));

        // After start-up the shared event reporter in ServiceRegistry is the AdSdkDelegateImpl, so
        // report calls go through the dispatcher to the plugins.
        assertTrue(ServiceRegistry.eventReporter instanceof AdSdkDelegateImpl);
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        ServiceRegistry.eventReporter.report(app, "level_end", params);
        assertTrue(logged("MobclickAgent", "onEventObject level_end"));

        // Pausing the controller drives onPause on AppActivity, which must reach the Umeng plugin
        // as an onPause log.
        controller.pause();
        assertTrue(logged("MobclickAgent", "onPause " + AppActivity.class.getName()));
    }
}
