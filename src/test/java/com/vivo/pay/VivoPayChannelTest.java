/*
 * Tests the vivo pay channel against the union SDK's local client. setUp resets the payment
 * manager singleton's channels, pay tracker, finish listener and pending orders. It then registers
 * a listener that collects each finished PayParams, builds the game activity, starts the SDK
 * client by hand and inits a new channel on that activity. The client is started before
 * channel.init so that the calls init queues reach it. The tests then feed login results, SDK pay
 * results and the exit request through the shared singletons. They assert what reaches the game,
 * the tracked total and the dialogs shown.
 */
package com.vivo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.pay.base.channel.PayChannel;
import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.client.launcher.ClientLauncher;
import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;

import org.dordaza.w.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.agreement.AgreementStore;
import app.crypto.XorStringDecoder;
import app.dialog.DailyLimit;
import app.dialog.HookDetector;
import app.dialog.PayParams;
import app.dialog.RequestManager;
import app.dialog.ResultDispatcher;
import app.registry.result.listener.ResultListener2;
import app.hook.instrument.LoginTipDialog;

@RunWith(RobolectricTestRunner.class)
public class VivoPayChannelTest {
    private Application app;
    /**
     * The payment manager singleton; its state outlives a single test, which is why setUp clears
     * it each time.
     */
    private HookDetector pm;
    private AppActivity activity;
    private VivoPayChannel channel;
    /**
     * Filled by onPayFinish with each PayParams in the order results arrive.
     */
    private final List<PayParams> results = new ArrayList<>();

    /**
     * Five passes over the main looper queue, so tasks posted from other threads between passes
     * also get run.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The application's VivoUnionSDK.initSdk stops at the SDK's start-up self check (hidden interface names); the
     * SDK's launcher is run the way that start would run it, so the queued calls reach its local client.
     */
    private void startUnionClient() throws InterruptedException {
        SdkManager manager = SdkManager.getInstance();
        // The launcher runs only while the manager has no client; once a client is set, later
        // tests reuse it.
        if (SdkManager.getSdkClient(manager) == null) {
            ConfigManager.getInstance().init(app);
            VivoConfigInfo info = new VivoConfigInfo();
            // Privacy is passed as accepted, matching the agreement setUp records first.
            info.setPassPrivacy(true);
            info.appendToMap(SdkManager.getParams(manager));
            ClientLauncher launcher = new ClientLauncher();
            launcher.load(app, new SdkManager.ClientLoadCallback(manager, launcher, new StabilityRecord(),
                    System.currentTimeMillis(), app, "105512345", info), info.getAppType());
            // Waits up to 250 × 20 ms = 5 seconds for the loader to set the client; if time runs
            // out, the method continues without failing.
            for (int i = 0; i < 250 && SdkManager.getSdkClient(manager) == null; i++) {
                Thread.sleep(20);
            }
            // Ten rounds of a 50 ms sleep and an idle, 500 ms in all, so the client's hand-off to
            // the main thread gets run.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                idle();
            }
        }
        idle();
    }

    /** The channel as the pay manager creates it, inited by the game activity (init stops at the app context). */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AgreementStore.of(app).agree();
        // Fetches the manager under this accessor name; the fields reset below are those the tests
        // read back.
        pm = HookDetector.getPaymentManager();
        pm.channels.clear();
        pm.payEventTracker = new DailyLimit();
        // The tracker loads under the key vivo_pay_test; the pay test expects a total of 600 after
        // one paid order.
        pm.payEventTracker.load("vivo_pay_test");
        pm.payFinishListener = null;
        pm.pendingOrders.clear();
        // Only onPayFinish records anything; onInitPayAgentFinish is left empty.
        pm.setPayAgentListener(new HookDetector.PayAgentListener() {
            @Override
            public void onInitPayAgentFinish(PayChannel payChannel) {
            }

            @Override
            public void onPayFinish(PayParams payParams) {
                results.add(payParams);
            }
        });
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        startUnionClient();
        channel = new VivoPayChannel();
        // Registered with the manager before init, the way the manager holds the channels it
        // creates.
        pm.channels.add(channel);
        channel.init(activity);
        idle();
    }

    @Test
    public void signInAtInitAndCancelShowsTheTipThatRetries() {
        assertTrue(channel.isInited());
        List<String> events = new ArrayList<>();
        ResultDispatcher.getInstance().listeners.add(new ResultListener2() {
            @Override
            public void onSuccess() {
                events.add("signed in");
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("failed " + code);
            }
        });
        com.vivo.sdkplugin.account.PayParams account = new com.vivo.sdkplugin.account.PayParams();
        account.setNickname("open-1");
        // Code 0 with an account whose nickname serves as the openId reaches onSuccess; code -1
        // with no account then reaches onFailure with -1 and leaves a LoginTipDialog showing.
        LoginManager.getInstance().onLoginResult(0, account, -1);
        idle();
        LoginManager.getInstance().onLoginResult(-1, null, 0);
        idle();
        assertEquals("[signed in, failed -1]", events.toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginTipDialog);
        LoginTipDialog tip = (LoginTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Clicking retry on the tip dismisses it.
        tip.findViewById(com.yh.qqkp2.jjdqq.vivo.R.id.login_tip_retry).performClick();
        idle();
        assertTrue(!tip.isShowing());
    }

    /** PayTask stops at its order number (a hidden format); the SDK's answers reach payCallback as it hands them. */
    @Test
    public void sdkPayResultsReachTheGameAndThePaidTotal() {
        PayParams order = new PayParams();
        order.setPayType(107);
        order.setPayStatus(600);
        order.setDescription("order-1");
        // payCallback reports against currentPayOrder, so the order is set on the channel before
        // the SDK's result is handed in.
        channel.currentPayOrder = order;
        channel.payCallback.onVivoPayResult(0,
                new OrderResultInfo.Builder().cpOrderNumber("cp1").transNo("t1").productPrice("600").build());
        idle();
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getErrorCode());
        assertEquals(600, pm.payEventTracker.getCount());
        // The callback stored under the description order-1 carries the transaction number t1 as
        // its scheme.
        assertEquals("t1", RequestManager.getInstance().findCallback(XorStringDecoder.decode(new byte[]{}, 249), "order-1").getScheme());

        PayParams cancelled = new PayParams();
        cancelled.setPayStatus(600);
        channel.currentPayOrder = cancelled;
        // A code -1 result reaches the game with error code 2, and the total stays at 600.
        channel.payCallback.onVivoPayResult(-1, new OrderResultInfo.Builder().cpOrderNumber("cp2").build());
        idle();
        assertEquals(2, results.get(1).getErrorCode());
        assertEquals(600, pm.payEventTracker.getCount());
    }

    @Test
    public void exitGoesThroughTheSdkExitDialog() {
        // The exit callback is already set after setUp's init, so openExitGame can route through
        // the SDK.
        assertNotNull(pm.openExitGameCallback);
        pm.openExitGame();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the SDK's exit dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!dialog.isShowing());
    }
}
