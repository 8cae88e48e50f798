/*
 * Loads EventTracker into the event dispatcher as a plugin through loadPlugin, reached by
 * reflection. It then sends one event and expects the settings store to cache its name and value
 * as a one-key JSON object, keyed by the event name.
 */
package com.vivo.unionsdk.event;

import static org.junit.Assert.assertEquals;

import com.talmetec.dispatch.EventDispatcher;

import java.lang.reflect.Method;

import app.cache.net.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Test
    public void asAnAnalyticsPluginItHandsEventsToTheCustomParams() throws Exception {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // the dispatcher loads the plugins its asset list names this way
        Method load = EventDispatcher.class.getDeclaredMethod("loadPlugin", String.class, android.content.Context.class);
        load.setAccessible(true);
        load.invoke(dispatcher, EventTracker.class.getName(), RuntimeEnvironment.getApplication());

        dispatcher.event(RuntimeEnvironment.getApplication(), "level", "3");
        assertEquals("{\"level\":\"3\"}", SettingsStore.getInstance().cachedParams.get("level"));
    }
}
