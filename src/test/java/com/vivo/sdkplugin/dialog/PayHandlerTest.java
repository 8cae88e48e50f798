/*
 * Checks how the plugin's pay dialogs end a verification in progress. startVerification caches an
 * account for the activity's package, sets a token and calls authenticate. Its callback records 0
 * on success or the failure code in failures. Each way out of the pay dialogs must fail that
 * verification with its own code, appended in order. The main clock is moved two seconds ahead
 * before each verification and after each test, so that no verification starts within a second of
 * the previous one.
 */
package com.vivo.sdkplugin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.open.AuthenticCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayHandlerTest {
    /**
     * Shared by every verification in a test, so each assertion checks the whole list so far.
     */
    private final List<Integer> failures = new ArrayList<>();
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

    /** A verification waiting on the SDK's pay page, as the authentication chain leaves it. */
    private void startVerification() {
        // Advancing first lets the three verifications in one test each start more than a second
        // after the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountCache.getInstance().init(activity);
        PayParams account = new PayParams();
        account.setAccount("player");
        account.setApptikey("plugin-key");
        // The account is stored under the activity's own package name with a name and a plugin
        // key.
        AccountCache.getInstance().register(activity.getPackageName(), account, null);
        AuthenticManager.getInstance().setAccessToken("token");
        AuthenticManager.getInstance().authenticate(new AuthenticCallback() {
            @Override
            public void verifyOk() {
                failures.add(0);
            }

            @Override
            public void verifyFailed(int code) {
                failures.add(code);
            }
        }, activity, "sdk-params");
    }

    @Test
    public void eachWayOutOfThePayDialogsFailsTheVerificationWithItsCode() {
        startVerification();
        // The tip dialog's left button fails the verification with 101, without the dialog being
        // shown.
        new PayHandler.PayTipDialog(activity).layout.getLeftButton().performClick();
        assertEquals(List.of(101), failures);

        startVerification();
        PayHandler.PayConfirmDialog confirm = new PayHandler.PayConfirmDialog(activity);
        confirm.show();
        // The confirm dialog is shown, and its left button fails the next verification with 106.
        confirm.layout.getLeftButton().performClick();
        assertEquals(List.of(101, 106), failures);

        startVerification();
        // Creating a PayHandler with empty params fails the third verification with 107 and
        // finishes the activity.
        new PayHandler(activity, new HashMap<>()).onCreate();
        assertEquals(List.of(101, 106, 107), failures);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theErrorDialogIgnoresBack() {
        // Created with empty params, the handler shows an ErrorDialog.
        ErrorHandler handler = new ErrorHandler(activity, new HashMap<>());
        handler.onCreate();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorHandler.ErrorDialog);
        // true means the handler consumes the back press.
        assertTrue(handler.onBackPressed());
    }
}
