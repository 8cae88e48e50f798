package app.analytics.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import app.cache.db.EventCache;
import app.cache.net.SettingsStore;
import standin.collect.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    private static CollectServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CollectServer(18765);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void startFetchesTheEventRulesAndTheGameActivityStartsThePipeline() throws Exception {
        // GameApplication.onCreate → AnalyticsManager.initWithApplication → RemoteConfig → HttpClientManager → server
        for (int i = 0; i < 100 && KeyValueStore.getString("tracking_rules", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("{}", KeyValueStore.getString("tracking_rules", ""));

        AnalyticsManager.instance = null;
        EventCache.instance = null;
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AnalyticsManager manager = AnalyticsManager.getInstance();
        assertTrue(manager.initialized);
        assertEquals(1, SettingsStore.getInstance().getCounter());
        assertNotNull(EventCache.getInstance().dbHelper);
        assertTrue(manager.sessionStartTime > 0);
        controller.pause();
        assertEquals(0L, manager.sessionStartTime);
    }
}
