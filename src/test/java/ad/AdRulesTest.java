/*
 * Robolectric tests of fixed ad rules: the session gate against the static SessionSettings.state,
 * the countdown widget's text, and the id provider's output. State is set directly on the static
 * field, so clearRules resets it to null after each test.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.ad.identity.IdProvider;
import com.widget.CountdownView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ads.splash.SessionGate;
import app.ads.splash.SessionSettings;
import app.ads.splash.config.SessionConfig;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    @After
    public void clearRules() {
        // The field is static and persists across tests in the run, so each test starts with no
        // rules.
        SessionSettings.state = null;
    }

    /**
     * Only the two caps are set; all other fields keep their defaults.
     */
    private static SessionConfig rules(int dailyCap, int totalCap) {
        SessionConfig config = new SessionConfig();
        config.dailyCap = dailyCap;
        config.totalCap = totalCap;
        return config;
    }

    @Test
    public void sessionGateNeedsRulesAndRoomUnderBothCaps() {
        // With no state, the gate refuses.
        assertFalse(SessionGate.canShowSession(true, "game", "splash"));
        SessionSettings.state = rules(1, 1);
        assertTrue(SessionGate.canShowSession(true, "game", "splash"));
        SessionSettings.state = rules(0, 5);
        // A zero in either cap blocks the session even when the other cap has room.
        assertFalse(SessionGate.canShowSession(true, "game", "splash"));
        SessionSettings.state = rules(5, 0);
        assertFalse(SessionGate.canShowSession(true, "game", "splash"));
    }

    @Test
    public void laterSessionsPassBySourceThresholdOrTheAdTypeDefault() {
        SessionConfig config = rules(5, 5);
        SessionConfig.AdRule always = new SessionConfig.AdRule();
        always.threshold = 100;
        config.rules.put("game", always);
        SessionConfig.AdEntry never = new SessionConfig.AdEntry();
        never.maxCount = 0;
        config.entryTable.entries.put("splash", never);
        SessionSettings.state = config;
        // For a later session, "game" passes on its rule with threshold 100. "other" has no rule,
        // so it falls to the splash entry's maxCount of 0 and is refused.
        assertTrue(SessionGate.canShowSession(false, "game", "splash"));
        assertFalse(SessionGate.canShowSession(false, "other", "splash"));
        assertEquals(100, SessionGate.getThreshold("game", "splash"));
        always.threshold = -1;
        never.maxCount = 40;
        // A source threshold of -1 falls back to the entry's maxCount, now 40.
        assertEquals(40, SessionGate.getThreshold("game", "splash"));
    }

    @Test
    public void countdownShowsTheSecondsLeftDownToZero() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        // 3000 ms over 3 seconds gives 1000 ms per tick, so one idle second moves the text from
        // "3" to "2".
        view.setTimeoutMillis(3000);
        view.setCountdownSeconds(3);
        assertEquals("3", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2", view.getText().toString());
        // Five more seconds cover the last two ticks; the text stays "0" because no tick is posted
        // after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("0", view.getText().toString());
    }

    @Test
    public void identityStoreMakesANumericId() {
        String id = IdProvider.getId(RuntimeEnvironment.getApplication(), null);
        // Even with null as the second argument, the id is one or more digits.
        assertTrue(id.matches("\\d+"));
    }
}
