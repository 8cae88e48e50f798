/*
 * Drives the payment manager returned by HookDetector.getPaymentManager under Robolectric. The
 * tests cover loading channel classes and their initializer at start, the refusals in payOrder,
 * the spending cap stopping an order before any channel, and holding a result until a finish
 * listener attaches. They also cover the exit, loading, redirect and rate-app helpers. The manager
 * is a shared singleton, so setUp resets its lists and flags and gives it a fresh DailyLimit, and
 * tearDown empties the static class-name lists and the config flag. Every refusal reaches the test
 * through onPayFinish, which appends to results.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.O.lifecycle.AppInitializer;
import com.pay.base.channel.PayChannel;
import com.pay.dialog.channel.DialogPayChannel;
import com.vivo.pay.VivoPayChannel;
import com.yh.qqkp2.jjdqq.vivo.R;

import org.dordaza.w.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.account.vivo.VivoAccountManager;
import app.agreement.AgreementStore;
import app.asset.loader.ConfigManager;
import app.registry.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private Application app;
    private HookDetector pm;
    /**
     * Collects each PayParams passed to onPayFinish, in delivery order. JUnit makes a new test
     * instance per test, so the list starts empty each time.
     */
    private final List<PayParams> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = HookDetector.getPaymentManager();
        // The manager outlives each test, so every list and flag a test can change is reset here.
        // Otherwise a channel added by one test would answer orders in the next.
        pm.channels.clear();
        pm.extraChannels.clear();
        pm.pendingOrders.clear();
        pm.initialized = false;
        pm.extraChannelsLoaded = false;
        pm.payFinishListener = null;
        pm.openExitGameCallback = null;
        pm.fallbackCallback = null;
        // A new tracker on its own preferences name keeps paid totals from other tests out of
        // these cap checks.
        pm.payEventTracker = new DailyLimit();
        pm.payEventTracker.load("pay_test");
        pm.setPayAgentListener(new HookDetector.PayAgentListener() {
            @Override
            public void onInitPayAgentFinish(PayChannel payChannel) {
            }

            @Override
            public void onPayFinish(PayParams payParams) {
                results.add(payParams);
            }
        });
    }

    @After
    public void tearDown() {
        // These static name lists are filled by the start test; clearing them keeps later loads
        // from instantiating those classes.
        HookDetector.channelClassNames.clear();
        HookDetector.extraChannelClassNames.clear();
        // Reset because the start test sets it to true.
        ConfigManager.getInstance(app).loaded = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In these tests the pay status field holds the order amount, so the price goes there.
     */
    private static PayParams order(int payType, int price) {
        PayParams order = new PayParams();
        order.setPayType(payType);
        order.setPayStatus(price);
        return order;
    }

    /**
     * The start hands the pay manager its steps. Its pay config is an asset under a hidden key, so loadPayConfig
     * finds none; the names its XML gives are put in as the loader puts them, and the start's steps run on.
     */
    @Test
    public void startLoadsThePayChannelsAndTheirInitializer() {
        assertTrue(ServiceRegistry.intentListener instanceof PayServiceImpl);
        assertTrue(pm.payDataLoaded);
        // Names are added as the loader adds them: the initializer as the single extra channel,
        // then the two pay channels.
        HookDetector.extraChannelClassNames.add(AppInitializer.class.getName());
        HookDetector.channelClassNames.add(VivoPayChannel.class.getName());
        HookDetector.channelClassNames.add(DialogPayChannel.class.getName());
        // Attaching the base context instantiates the extra channel classes, giving one entry.
        ServiceRegistry.intentListener.onAttachBaseContext(app, app);
        assertEquals(1, pm.extraChannels.size());
        // The config must read as loaded and the agreement must be given before onAppCreate
        // initializes the extra channel.
        ConfigManager.getInstance(app).loaded = true;
        AgreementStore.of(app).agree();
        ServiceRegistry.intentListener.onAppCreate(app);
        assertTrue(pm.extraChannels.get(0).isInited());
        assertTrue(VivoAccountManager.getInstance().privacyAgreed);

        // Building AppActivity runs the manager's initialization. It creates the pay channels,
        // which findChannel then matches by pay types 107 and 13, and leaves the extra list empty.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(pm.initialized);
        assertTrue(pm.findChannel(107) instanceof VivoPayChannel);
        assertTrue(pm.findChannel(13) instanceof DialogPayChannel);
        assertTrue(pm.extraChannels.isEmpty());
    }

    @Test
    public void payOrderRefusesFreeOrdersUnknownChannelsAndChannelsNotReady() {
        // Level 18 lifts the spending cap, so each refusal comes from payOrder's own checks.
        pm.payEventTracker.limitLevel = 18;
        // Three refusals in turn: price 0 is a free order, type 999 matches no channel, and type
        // 13 finds a channel whose init never finished.
        pm.payOrder(order(107, 0));
        pm.payOrder(order(999, 600));
        DialogPayChannel notReady = new DialogPayChannel();
        pm.channels.add(notReady);
        pm.payOrder(order(13, 600));
        // Results are posted to the main looper, so idling delivers all three.
        idle();
        assertEquals(3, results.size());
        for (PayParams result : results) {
            assertEquals(1, result.getErrorCode());
        }
        assertEquals(13, results.get(2).getPayType());
        // The not-ready refusal keeps pay type 13 and carries attribute 2.
        assertEquals(2, results.get(2).getPayAttribute());
    }

    @Test
    public void spendingCapRefusesBeforeAnyChannelAndShowsItsTip() {
        VivoPayChannel channel = new VivoPayChannel();
        // onInitFinish marks the channel ready, so only the cap can stop the order.
        channel.onInitFinish();
        pm.channels.add(channel);
        pm.payEventTracker.limitLevel = 7;
        pm.payOrder(order(107, 600));
        idle();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getErrorCode());
        // The channel never received the order, because the cap check runs first.
        assertNull(channel.currentPayOrder);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resultsWaitForTheFinishListenerAndOrderPayTakesAMap() {
        PayParams missed = order(107, 600);
        missed.setErrorCode(0);
        // Delivered while no finish listener is attached, the result is held. Attaching the
        // listener hands over that same object at once.
        pm.deliverPayResult(missed);
        idle();
        List<PayParams> finished = new ArrayList<>();
        pm.attachPayFinishListener(finished::add);
        assertEquals(1, finished.size());
        assertSame(missed, finished.get(0));

        // orderPay takes the map form of an order; pay type 999 matches no channel, so the order
        // fails with error code 1.
        java.util.HashMap<String, String> map = PayParams.toMap(order(999, 600));
        pm.payEventTracker.limitLevel = 18;
        pm.orderPay(map);
        idle();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getErrorCode());
    }

    @Test
    public void exitWithoutTheSdkShowsTheBuiltInDialog() {
        List<String> ran = new ArrayList<>();
        // In the built-in exit dialog, the left button runs this fallback and the right button
        // dismisses the dialog.
        pm.setFallbackCallback(() -> ran.add("fallback"));
        pm.openExitGame();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_left_btn).performClick();
        assertEquals("[fallback]", ran.toString());
        dialog.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsOverTheTopActivityAndHides() {
        // An activity must be on top for the loading dialog to attach to.
        Robolectric.buildActivity(android.app.Activity.class).setup();
        pm.showLoadingDialog();
        idle();
        assertTrue(pm.loadingDialog.isShowing());
        pm.hideLoadingDialog();
        idle();
        // Hiding dismisses the dialog and clears the field, so a null field means no dialog is
        // held.
        assertNull(pm.loadingDialog);
    }

    @Test
    public void redirectedPayPageResultIsDeliveredWithItsParameters() {
        List<PayParams> finished = new ArrayList<>();
        pm.attachPayFinishListener(finished::add);
        // A redirected response is taken as the pay page returning. The URL's query parameters
        // become the result's extras, so order o-1 is read back.
        app.http.ResponseInfo response = new app.http.ResponseInfo.ResponseInfoBuilder().withRedirected(true).build();
        pm.handleOrder(response, new app.http.RequestInfo("https://pay.example/return?order=o-1&state=paid"));
        idle();
        assertEquals(1, finished.size());
        assertEquals("o-1", finished.get(0).getExtras().get("order"));
        // A response that was not redirected delivers nothing, so the count stays at one.
        pm.handleOrder(new app.http.ResponseInfo.ResponseInfoBuilder().build(), new app.http.RequestInfo("https://x/y"));
        idle();
        assertEquals(1, finished.size());
    }

    @Test
    public void rateAppOpensTheStorePageOfThisApp() {
        // openAppraise starts the store page from the top activity, with a market URI built from
        // this package name.
        android.app.Activity top = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(pm.openAppraise());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(top).getNextStartedActivity().getData().toString());
    }
}
