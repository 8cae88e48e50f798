/*
 * Checks that authenticate, given an account cached for the game's package and an access token,
 * starts the SDK's PageActivity instead of answering the callback at once. The callback records 0
 * for success or the failure code in results. An empty list therefore shows that neither verifyOk
 * nor verifyFailed has run. tearDown moves the clock two seconds ahead so that no verification
 * starts within a second of the previous one.
 */
package com.vivo.sdkplugin.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.ui.PageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthChainTest {
    /**
     * Written by the callback; the test expects it to stay empty.
     */
    private final List<Integer> results = new ArrayList<>();
    private final AuthenticCallback callback = new AuthenticCallback() {
        @Override
        public void verifyOk() {
            results.add(0);
        }

        @Override
        public void verifyFailed(int code) {
            results.add(code);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A verification started less than a second ago blocks the next one: let that second pass. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void withTheParamsButNoServiceAbilityTheSdkPageTakesOver() {
        AccountCache.getInstance().init(activity);
        PayParams account = new PayParams();
        account.setAccount("player");
        account.setApptikey("plugin-key");
        // The account is stored under the activity's own package name with a name and a plugin
        // key.
        AccountCache.getInstance().register(activity.getPackageName(), account, null);
        AuthenticManager.getInstance().setAccessToken("token");

        AuthenticManager.getInstance().authenticate(callback, activity, "sdk-params");
        // Robolectric records the started activity on the calling activity rather than launching
        // it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
        // No callback yet: the verification is left waiting on the page.
        assertEquals(List.of(), results);
    }
}
