package app.analytics.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.agreement.AgreementStore;
import app.cache.db.EventCache;
import app.cache.net.SettingsStore;
import app.net.http.HttpClientManager;
import app.net.http.HttpResponse;
import standin.collect.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    @Test
    public void gameActivityStartsThePipelineAndUploadsReachTheServer() throws Exception {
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

        try (CollectServer server = new CollectServer(18765)) {
            byte[] gzip = SettingsStore.getInstance().gzip("{\"records\":[]}");
            HttpResponse response = HttpClientManager.getInstance().postBytes(SettingsStore.getInstance().getAppKey(), gzip);
            assertEquals(200, response.getCode());
            assertEquals("/collect {\"records\":[]}", server.uploads.get(0));
        }
    }

    @Test
    public void buildUrlAddsTheFirstParameterOnce() {
        // the separators are hidden strings and read "" here
        assertEquals("http://h/akv", HttpClientManager.getInstance().buildUrl("http://h/a", Collections.singletonMap("k", "v")));
    }
}
