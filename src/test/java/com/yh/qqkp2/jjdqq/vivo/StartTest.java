/*
 * Boots the app through Robolectric and checks its startup wiring. This covers the manifest's
 * Application class, the SDK bridge's view of the top activity and the application, and the
 * service registries. It also covers the consent screen shown before consent and a dialog raised
 * by a registered service. Several checks idle the main looper first, so that work posted there
 * during startup has run.
 */
package com.yh.qqkp2.jjdqq.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.dordaza.w.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.agreement.AgreementStore;
import app.bootstrap2.SdkBridge;
import app.bootstrap2.SessionState;
import app.crypto.StringDecoder;
import app.core.init.ProcessInspector;
import app.crypto.XorStringDecoder;
import app.init.ServiceModuleImpl;
import app.lifecycle.LifecycleService;
import app.popup.notice.dialog.ConfirmDialog;
import app.registry.ServiceRegistry;
import app.registry.log.AdLogger;
import app.registry.service.AppService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appBootsFromManifestAndResumesTheGameActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // Consent is recorded before the activity is built, so startup takes the consented path.
        AgreementStore.of(RuntimeEnvironment.getApplication()).agree();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Activity activity = controller.get();
        // The bridge must hold the very activity that was just set up and the same application
        // object.
        assertSame(activity, SdkBridge.getSharedInstance().getTopActivity());
        assertSame(RuntimeEnvironment.getApplication(), SdkBridge.getSharedInstance().getApplication());
        assertTrue(ServiceRegistry.pluginLifecycle instanceof LifecycleService);
        assertTrue(ServiceRegistry.appBootstrap instanceof ServiceModuleImpl);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkBridge.getSharedInstance().isReady());
    }

    @Test
    public void withoutConsentTheConsentScreenComesFirstAndAgreeingStartsTheSession() {
        // No agreement is recorded in this test, so the first activity the game screen starts must
        // be the consent activity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obririo.ProtocolDialogActivity", next.getComponent().getClassName());
        SessionState[] seen = new SessionState[1];
        SdkBridge.getSharedInstance().addStateListener((state, action) -> seen[0] = state);
        // Firing the stored confirm callback directly acts as agreeing; the listener registered
        // above must then see the session become ACTIVE.
        AgreementStore.of(activity).callback.onConfirm();
        assertEquals(SessionState.ACTIVE, seen[0]);
    }

    @Test
    public void theAccountAndPopupServicesAreFoundInTheRegistries() {
        Robolectric.buildActivity(Activity.class).setup();
        List<String> userIds = new ArrayList<>();
        ProcessInspector.INSTANCE.lookup(AdLogger.class).register(userIds::add);
        // Advances the main looper clock by three seconds, so posts delayed up to then run;
        // exactly one user id must be registered by that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, userIds.size());

        // releaseHeavyCaches is expected to show a ConfirmDialog right away.
        ProcessInspector.INSTANCE.lookup(AppService.class).releaseHeavyCaches();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyHiddenStringDecodesToEmpty() {
        assertEquals("", XorStringDecoder.decodeXor(new byte[]{}, 107));
        assertEquals("", StringDecoder.decrypt2(new byte[]{}, 12));
    }
}
