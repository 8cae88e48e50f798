/*
 * Checks that application start fetches the event rules from the local collect server into
 * KeyValueStore. It also checks that building and pausing AppActivity drives the analytics
 * manager: it is initialized, the settings counter reads one, the event cache is opened, and a
 * session start time is set and then cleared by the pause. The pause also yields one usage event
 * whose value is the open time in milliseconds. The server is shared by the class and closed after
 * all tests. AnalyticsManager.instance is swapped for a recording subclass before the activity is
 * built, so the pause's event is captured.
 */
package app.analytics.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dordaza.w.AppActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.agreement.AgreementStore;
import app.asset.loader.KeyValueStore;
import app.asset.loader.TimeUtils;
import app.cache.db.EventCache;
import app.cache.net.SettingsStore;
import standin.collect.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    private static CollectServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so the request made during application start has a
        // listener to reach.
        server = new CollectServer(18765);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void startFetchesTheEventRulesAndTheGameActivityStartsThePipelineAndTracksItsUsage() throws Exception {
        // GameApplication.onCreate → AnalyticsManager.initWithApplication → RemoteConfig → HttpClientManager → server
        for (int i = 0; i < 100 && KeyValueStore.getString("tracking_rules", "").isEmpty(); i++) {
            // The rules arrive on a background request, so this polls up to 100 times at 50 ms,
            // about five seconds, and stops early once the stored value is non-empty.
            Thread.sleep(50);
        }
        // The server answers with an empty JSON object, so the stored rules are exactly that text.
        assertEquals("{}", KeyValueStore.getString("tracking_rules", ""));

        // the manager the code reads, keeping each event it is given to track
        final List<Map<String, Object>> tracked = new ArrayList<>();
        // Installed before the activity is built, so every trackEvent the pipeline makes passes
        // through this recorder.
        AnalyticsManager.instance = new AnalyticsManager() {
            @Override
            public void trackEvent(String eventName, Map<String, Object> params) {
                // A copy is kept before the real method runs, so later changes to the caller's map
                // do not alter what the test checks.
                tracked.add(new HashMap<>(params));
                super.trackEvent(eventName, params);
            }
        };
        // Clearing the singleton makes getInstance build a new cache during setup, so the dbHelper
        // check reflects this run.
        EventCache.instance = null;
        // The agreement is recorded before the activity is built, because the initialization and
        // counter checks below depend on the start path running.
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AnalyticsManager manager = AnalyticsManager.getInstance();
        assertTrue(manager.initialized);
        assertEquals(1, SettingsStore.getInstance().getCounter());
        assertNotNull(EventCache.getInstance().dbHelper);
        // The wall-clock time at which the screen was opened; it is the origin of the usage value
        // checked below.
        long opened = manager.sessionStartTime;
        assertTrue(opened > 0);
        // The 20 ms wait keeps the measured open time above zero.
        Thread.sleep(20);
        // before and after bracket the pause, so the usage must fall between before - opened and
        // after - opened. For example, opened 1000, before 1025 and after 1027 allow 25 to 27.
        long before = TimeUtils.getInstance().getCurrentDate().getTime();
        controller.pause();
        long after = TimeUtils.getInstance().getCurrentDate().getTime();
        assertEquals(0L, manager.sessionStartTime);
        // the pause tracks one usage event (ConfigManager.reportUsage) whose only parameter is the time the game
        // screen was open, as text; trackEvent then drops it at the saved-page check (hidden page names)
        assertEquals(1, tracked.size());
        assertEquals(1, tracked.get(0).size());
        // The single parameter is stored as text, hence the cast and parse.
        long used = Long.parseLong((String) tracked.get(0).values().iterator().next());
        assertTrue(used >= before - opened && used <= after - opened);
    }
}
