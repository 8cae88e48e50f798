/*
 * Tests AgentManager, a singleton, with a social agent class loaded by name through its private
 * loadAgent method after consent is stored and AppActivity is set up. The first test calls logout,
 * login, updateUserInfo and share, runs the main looper so posted results arrive, and then reads
 * the login state and user info back. The second test asks for agent 4, which is not loaded, and
 * expects a null callback result, no user info and no support.
 */
package com.platform.social.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.social.base.SocialPlatform;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.agreement.AgreementStore;
import app.plugin.api.ConfigHolder;
import app.plugin.api.ParsedCallback;

@RunWith(RobolectricTestRunner.class)
public class AgentManagerTest {
    // The agent names come from hidden config: hand the loader a name the way init does.
    private SocialPlatform loadStandInAgent() throws Exception {
        // Agreement is stored before AppActivity is set up, so the activity starts with consent
        // already given.
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        Robolectric.buildActivity(AppActivity.class).setup();
        AgentManager manager = AgentManager.getInstance();
        Method load = AgentManager.class.getDeclaredMethod("loadAgent", String.class);
        load.setAccessible(true);
        // The loaded agent is then read back as id 1, so the test relies on this class registering
        // under that id.
        load.invoke(manager, "com.social.standin.StandInSocialAgent");
        return manager.getAgent(1);
    }

    @Test
    public void loginAndShareCallbacksEndWithoutFaultAndTheResultsCanBeRead() throws Exception {
        SocialPlatform agent = loadStandInAgent();
        assertNotNull(agent);
        AgentManager manager = AgentManager.getInstance();
        manager.logout(1);
        // Idling runs work posted to the main looper; without it the assertions could run before
        // the logout result is applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getLoginResult(1));

        manager.login(1);
        manager.login(1, 2);
        manager.updateUserInfo(1, 0);
        HashMap<String, String> share = new HashMap<>();
        share.put("", "1");
        manager.share(share);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isLogined(1));
        HashMap<String, String> login = manager.getLoginResult(1);
        // One entry is expected in the login result map after the queued login calls have run.
        assertEquals(1, login.size());
        manager.setUserInfo(1, share);
        assertEquals(share, manager.getUserInfo(1));
    }

    @Test
    public void callsForAnAgentThatIsNotLoadedAnswerNothing() throws Exception {
        loadStandInAgent();
        AgentManager manager = AgentManager.getInstance();
        // The slot starts non-null so that assertNull later proves the callback ran with null; if
        // it never ran the value would stay non-null and the test would fail.
        final ConfigHolder[] answer = {new ConfigHolder("", null)};
        manager.login(4, new ParsedCallback() {
            @Override
            public void onResult(ConfigHolder result) {
                answer[0] = result;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer[0]);
        assertNull(manager.getUserInfo(4));
        // Id 4 has no loaded agent, so the support check must answer false.
        assertTrue(!manager.isSupportSocialAgent(4));
    }
}
