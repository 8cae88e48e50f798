/*
 * Exercises the union SDK's client side in Robolectric. startPastTheSelfCheck gives the SDK
 * manager its client by running the launcher with a config, the way app start would. It then waits
 * for the launcher's worker and pumps the main looper; because the manager is a singleton, this
 * setup runs once per process. The tests drive the public facade and managers through login
 * results, activity tracking, the exit dialog, pay, recharge, the web page host and a bound
 * service app. They assert on callbacks recorded into lists. The service test routes bindService
 * to an in-process GameService binder, so the remote path runs without a second app.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.account.AccountCache;
import com.vivo.sdkplugin.account.PayParams;
import com.vivo.unionsdk.account.LoginManager;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.client.launcher.ClientLauncher;
import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.login.state.LoginStateDispatcher;
import com.vivo.unionsdk.n.PayManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.remote.ServiceClient;
import com.vivo.unionsdk.ui.PageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.agreement.AgreementStore;
import app.bootstrap2.SdkBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.union.GameService;

@RunWith(RobolectricTestRunner.class)
public class UnionClientTest {
    /**
     * Passed to the launcher callback, to the pay info and to ServiceClient.
     */
    private static final String APP_ID = "105512345";

    private Application app;

    /** Records what the SDK tells the game about its account. */
    static class AccountEvents implements VivoAccountCallback {
        /**
         * Account events in the order the SDK reports them.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onVivoAccountLogin(String name, String openId, String authToken) {
            // Only the openId is recorded; the name and the token are ignored.
            events.add("login " + openId);
        }

        @Override
        public void onVivoAccountLogout(int code) {
            events.add("logout " + code);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            events.add("cancel");
        }
    }

    /** The service app's side, recording the openId it signs the user in with. */
    static class SigningInBinder extends GameService.Binder {
        /**
         * Written by the wrapped callback and compared with the login event and the cached
         * account.
         */
        String openId;

        @Override
        public void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
                                     int orientation, ISinglePayCallBack singlePayCallBack) {
            // Wraps the game's account callback so that loginResult can be seen on the way
            // through; the other callbacks and arguments are passed on unchanged.
            super.registerCallBack(packageName, new IAccountCallBack.Stub() {
                @Override
                public void loginCancel() throws RemoteException {
                    accountCallBack.loginCancel();
                }

                @Override
                public void loginResult(String openId, String token, String phone) throws RemoteException {
                    // Stored before forwarding, so by the time the game hears the login the test
                    // can read the same openId here.
                    SigningInBinder.this.openId = openId;
                    accountCallBack.loginResult(openId, token, phone);
                }

                @Override
                public void updateCancel() throws RemoteException {
                    accountCallBack.updateCancel();
                }
            }, payCallBack, orientation, singlePayCallBack);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The application's start (VivoUnionSDK.initSdk) stops at the SDK's self check, whose interface names are
     * hidden; this runs the rest of SdkManager.init the way it would: the launcher loads the built-in clients,
     * the remote one starts (the player has agreed in the app's consent store) and, with no service app installed,
     * hands over to the local one.
     */
    private void startPastTheSelfCheck() throws InterruptedException {
        SdkManager manager = SdkManager.getInstance();
        // A client left by an earlier test is reused; the launcher is not run twice.
        if (SdkManager.getSdkClient(manager) != null) {
            return;
        }
        ConfigManager.getInstance().init(app);
        AgreementStore.of(app).agree();
        // as GameApplication.onCreate makes it
        VivoConfigInfo info = new VivoConfigInfo();
        // The consent value comes from the bridge, which reads the agreement stored just above, so
        // the agreement is recorded before this line.
        info.setPassPrivacy(SdkBridge.getSharedInstance().isConsentGiven());
        info.appendToMap(SdkManager.getParams(manager));
        ClientLauncher launcher = new ClientLauncher();
        launcher.load(app, new SdkManager.ClientLoadCallback(manager, launcher, new StabilityRecord(),
                System.currentTimeMillis(), app, APP_ID, info), info.getAppType());
        // Waits up to 250 × 20 ms = 5 seconds for the worker to set the client, and carries on
        // without failing if it does not.
        for (int i = 0; i < 250 && SdkManager.getSdkClient(manager) == null; i++) {
            Thread.sleep(20);
        }
        // the worker hands the client to the UI thread right after
        for (int i = 0; i < 10; i++) {
            // Ten rounds of 50 ms each, 500 ms in all, so the client the worker hands to the UI
            // thread is in place.
            Thread.sleep(50);
            idle();
        }
    }

    private Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void accountCallbackFromTheFacadeHearsLoginAndCancel() throws Exception {
        Activity activity = gameActivity();
        AccountEvents events = new AccountEvents();
        // The callback is registered before the client starts and still hears the login results
        // delivered afterwards.
        VivoUnionSDK.registerAccountCallback(activity, events);
        startPastTheSelfCheck();
        idle();

        // the login page's bridge hands the signed-in account to LoginManager
        PayParams account = new PayParams();
        account.setNickname("open-1"); // the field AccountInfo.getOpenId reads
        // Code 0 with an account becomes a login carrying the nickname as openId; code 1 with no
        // account becomes a cancel.
        LoginManager.getInstance().onLoginResult(0, account, -1);
        LoginManager.getInstance().onLoginResult(1, null, -1);
        assertEquals("[login open-1, cancel]", events.events.toString());
    }

    @Test
    public void theGameActivityInFrontIsTracked() throws Exception {
        startPastTheSelfCheck();
        // setup runs the activity through resume, and the dispatcher tracks it as the current
        // activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), LoginStateDispatcher.getInstance().getCurrentActivity());
        // 4 is the state the dispatcher holds with the activity resumed, and 5 is the state after
        // pause.
        assertEquals(4, LoginStateDispatcher.getInstance().getState());
        controller.pause();
        assertEquals(5, LoginStateDispatcher.getInstance().getState());
    }

    @Test
    public void exitDialogCancelAndConfirmReachTheGame() throws Exception {
        startPastTheSelfCheck();
        Activity activity = gameActivity();
        List<String> events = new ArrayList<>();
        VivoExitCallback callback = new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                events.add("confirm");
            }

            @Override
            public void onExitCancel() {
                events.add("cancel");
            }
        };
        VivoUnionSDK.exit(activity, callback);
        idle();
        // Each exit call shows a new dialog, so the latest one is fetched again for the second
        // call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        VivoUnionSDK.exit(activity, callback);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[cancel, confirm]", events.toString());
    }

    @Test
    public void payPageClosedWithoutPayingReportsFailure() throws Exception {
        startPastTheSelfCheck();
        Activity activity = gameActivity();
        List<String> results = new ArrayList<>();
        VivoPayInfo info = new VivoPayInfo.Builder().setAppId(APP_ID).setCpOrderNo("cp-7").setOrderAmount("600")
                .setProductName("gems").setProductDesc("gems").build();
        // The callback records the result code, the cp order number and the product price as one
        // string.
        VivoUnionSDK.payV2(activity, info, (code, result) -> results.add(code + " " + result.getCpOrderNumber()
                + " " + result.getProductPrice()));
        idle();
        // After payV2 and one idle, PayManager marks a pay as in progress.
        assertTrue(PayManager.getInstance().isPaying());
        // the pay page closes, as WebViewPage.onDestroy tells PayManager
        PayManager.getInstance().finishPay(app);
        assertEquals("[-1 cp-7 600]", results.toString());
        assertFalse(PayManager.getInstance().isPaying());
    }

    @Test
    public void rechargeIsRefusedByTheLocalClient() throws Exception {
        startPastTheSelfCheck();
        List<Integer> codes = new ArrayList<>();
        // A recharge through the manager's proxy client gets code -11 back.
        SdkManager.getInstance().getProxyClient().recharge(gameActivity(), new VivoRechargeInfo(), (code, result) -> codes.add(code));
        idle();
        assertEquals("[-11]", codes.toString());
    }

    @Test
    public void webPageOpensInItsHostActivity() {
        Activity activity = gameActivity();
        HashMap<String, String> params = new HashMap<>();
        params.put(JumpUtils.KEY_ROUTE, String.valueOf(PageActivity.ROUTE_WEB));
        // The package is the activity's own, so the intent resolves to PageActivity, which
        // Robolectric records instead of starting.
        JumpUtils.jumpToClientActivity(activity, null, activity.getPackageName(), params);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class, intent).setup();
        // The page root is the content view's first child, and the WebView is the first child of
        // that root.
        ViewGroup page = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page.getChildAt(0) instanceof WebView);
        // a link off the allowed hosts is not loaded in the page that carries the bridge
        WebView web = (WebView) page.getChildAt(0);
        // true means the WebView client handles the URL itself rather than letting the page load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
        controller.get().onBackPressed();
        // Back on the web page finishes its host activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void serviceAppSignsInOverItsBinding() throws Exception {
        startPastTheSelfCheck();
        Activity activity = gameActivity();
        SigningInBinder binder = new SigningInBinder();
        // Any bind to GameService within this application gets the test binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameService.class), binder);
        // A one-element array so the lambda can write the state it receives.
        int[] state = {-1};
        // as LoaderController makes it for a service app below version 600
        ServiceClient client = new ServiceClient(app, APP_ID, 1, 500, s -> state[0] = s);
        client.initSdk();
        // Advances the main clock 200 ms, so delayed connection work runs; state 0 is what the
        // client reports once it is connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idle();
        assertEquals(0, state[0]);
        assertNotNull(client.getExecuteService());

        AccountEvents events = new AccountEvents();
        // Registered through VivoUnionManager directly rather than through the facade.
        VivoUnionManager.getInstance().registerAccountCallback(activity, events);
        idle();
        // Makes this ServiceClient the invoker, so the next command goes to the bound binder.
        CommandClient.getInstance().onInvokerChanged(client);
        CommandClient.getInstance().sendCommandToServer(app.getPackageName(), new JumpCommand(activity, 2, new HashMap<>()));
        idle();
        assertNotNull(binder.openId);
        // Exactly one event: a login with the openId the binder passed on.
        assertEquals("[login " + binder.openId + "]", events.events.toString());
        // the account a pay to the service app takes its openId from (VivoUnionManager.buildPayParams)
        assertEquals(binder.openId, AccountCache.getInstance().findInfo(app.getPackageName()).getOpenId());

        // a sign-in asked for while the service is away is sent when it is back, and only then
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        ComponentName service = new ComponentName(app, GameService.class);
        connection.onServiceDisconnected(service);
        CommandClient.getInstance().sendCommandToServer(app.getPackageName(), new JumpCommand(activity, 2, new HashMap<>()));
        idle();
        // After the disconnect and a new command, one more account event is recorded, making two.
        assertEquals(2, events.events.size());
        connection.onServiceDisconnected(service);
        connection.onServiceConnected(service, binder);
        idle();
        // A second disconnect followed by a reconnect with the same binder adds no event.
        assertEquals(2, events.events.size());
    }
}
