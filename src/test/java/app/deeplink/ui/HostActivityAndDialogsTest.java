/*
 * Builds AppActivity from a deep-link intent after recording agreement. It checks that the
 * activity reaches RESUMED and stores each query parameter and extra in KeyValueStore under a
 * deeplink_ prefix. It also drives the popup service's confirm dialog through show, close, a timed
 * reshow and close, and checks the account service's user-id callback. The main looper is advanced
 * with idleFor, so delayed posts run without real waiting.
 */
package app.deeplink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.yh.qqkp2.jjdqq.vivo.R;

import org.dordaza.w.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.service.AccountServiceImpl;
import app.account.vivo.VivoAccountManager;
import app.agreement.AgreementStore;
import app.asset.loader.KeyValueStore;
import app.popup.notice.dialog.ConfirmDialog;
import app.popup.notice.impl.AppServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class HostActivityAndDialogsTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        // The URI query supplies channel and level, and the extras supply from and count. The int
        // extra 2 is expected back as the text "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .setData(Uri.parse("game://open?channel=push&level=3"))
                .putExtra("from", "notice")
                .putExtra("count", 2);
        activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /**
     * Runs every main-looper task that falls due within the given seconds on the shadow clock.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void gameActivityRunsItsLifecycleAndKeepsTheDeeplinkParameters() {
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertEquals("notice", KeyValueStore.getString("deeplink_from", ""));
        assertEquals("2", KeyValueStore.getString("deeplink_count", ""));
        assertEquals("push", KeyValueStore.getString("deeplink_channel", ""));
        assertEquals("3", KeyValueStore.getString("deeplink_level", ""));
    }

    @Test
    public void popupServiceShowsSchedulesAndClosesTheConfirmPopup() {
        AppServiceImpl service = new AppServiceImpl();
        // In this code path, releaseHeavyCaches is the call that shows the confirm dialog.
        service.releaseHeavyCaches();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ConfirmDialog);
        // Clicking the x9v view closes the dialog.
        shown.findViewById(R.id.x9v).performClick();
        assertFalse(shown.isShowing());
        // Enabling schedules a new dialog; two seconds of idle let it appear as a different
        // instance that is showing.
        service.setEnabled(true);
        idleFor(2);
        assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        // Disabling closes the dialog that is currently showing.
        service.setEnabled(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountServiceCallsBackWithTheUserId() {
        // The id is set before registering, so the callback that runs during the three seconds of
        // idle delivers it, exactly once.
        VivoAccountManager.getInstance().setUserId("user-7");
        List<String> ids = new ArrayList<>();
        new AccountServiceImpl().register(ids::add);
        idleFor(3);
        assertEquals("[user-7]", ids.toString());
    }
}
