/*
 * Serves as the abstract base for the SDK client. initSdk copies the parameters into configInfo
 * and checks the calling thread and process. Only in the expected process does it start the
 * subsystems in a fixed order. It then installs hooks whose completion task loads listeners, moves
 * the login state to 2 and calls onInitFinished. Other methods hand work to shared singletons, and
 * several overrides have empty bodies. notMainProcess, set by checkProcess, is the flag that stops
 * initialization in other processes.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.FeatureFlags;
import com.vivo.unionsdk.SdkBootstrap;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.account.SdkStarter;
import com.vivo.unionsdk.login.state.LoginStateDispatcher;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.sdkcall.handler.CallHandlerFactory;
import com.vivo.unionsdk.listener.ListenerLoader;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.dynamic.client.hook.HookInstaller;
import com.vivo.unionsdk.dynamic.client.internal.HostContext;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public abstract class BaseSdkClient implements ISdkClient {

    /**
     * Set to true by checkProcess when the current process name differs from the expected one.
     * Nothing here resets it, and initSdk returns early while it is true.
     */
    public boolean notMainProcess;
    /**
     * Filled from the params map at the start of initSdk. checkProcess then reads its process name
     * and app type, and may overwrite the app type.
     */
    public VivoConfigInfo configInfo = new VivoConfigInfo();


    /**
     * Throws IllegalArgumentException when called off the main looper or with an empty appId. It
     * sets notMainProcess on a name mismatch and returns false. initSdk ignores the return value
     * and reads the field instead.
     */
    private boolean checkProcess(Context context, String appId, VivoConfigInfo configInfo) {
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 42));
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(StringDecoder.decrypt2(new byte[]{}, 22));
        }

        String expectProcess = configInfo.getProcessName();
        // With no process name configured, the package name counts as the expected process, which
        // is the application's default process.
        if (TextUtils.isEmpty(expectProcess)) {
            expectProcess = context.getPackageName();
        }
        // An app type of -1 becomes 1 here. SdkStarter in initSdk has already been given the app
        // type before this replacement.
        if (configInfo.getAppType() == -1) {
            configInfo.setAppType(1);
        }
        String currentProcess = Helpers.getCurrentProcessNameNew(context);
        LOG.d(StringDecoder.decrypt2(new byte[]{}, 104), XorStringDecoder.decodeXor(new byte[]{}, 39) + expectProcess + StringDecoder.decrypt2(new byte[]{}, 171) + currentProcess);

        // Example: expected "com.example.game" and current "com.example.game:remote" are not
        // equal, so the process is flagged as not the main one.
        if (!expectProcess.equals(currentProcess)) {
            notMainProcess = true;
            return false;
        }
        return true;
    }

    @Override
    public void doAuthentication(AuthenticCallback callback, Activity activity, String accessToken) {
        AuthenticManager.getInstance().authenticate(callback, activity, accessToken);
    }

    @Override
    public void doCall(SdkCall call) {
        // The factory picks a handler for this particular call. The handler receives this client
        // so it can use the client's other methods.
        CallHandlerFactory.create(call).handle(this, call);
    }

    @Override
    public void getChannelInfo(ChannelInfoCallback callback) {
        // Only registers the callback; delivering channel information is left to
        // ChannelInfoManager.
        ChannelInfoManager.getInstance().addCallback(callback);
    }

    @Override
    public void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback cb, InitCallback initCallback) {
        configInfo.fromMap(params);
        configInfo.setInitCallback(initCallback);

        // Runs before the process check, so every process, including secondary ones, passes the
        // privacy flag and app type to SdkStarter.
        SdkStarter.getInstance().setEnabledWithInterval(configInfo.isPassPrivacy(), configInfo.getAppType());
        // Throws on the wrong thread or an empty appId, which stops initialization before any
        // subsystem starts.
        checkProcess(context, appId, configInfo);

        // In a secondary process none of the later steps run, and cb never receives
        // onInitFinished.
        if (notMainProcess) {
            return;
        }

        Wave.init();

        SdkBootstrap.init(context);

        ChannelInfoManager.getInstance().init(context);

        // Must run before updateVivoFlag, because fetchConfig uses the storage, listener list and
        // handler that init creates.
        ConfigManager.getInstance().init(context);
        updateVivoFlag(context);

        // The appId is what gets stored as the access token on AuthenticManager.
        AuthenticManager.getInstance().setAccessToken(appId);

        // State 1 marks initialization in progress. The hook completion task below raises it to 2.
        LoginStateDispatcher.getInstance().setState(1);

        // The completion task runs after the hooks are installed. It loads listeners against the
        // host context, sets state 2, and only then reports completion through cb.
        HookInstaller.install(context, params.get(XorStringDecoder.decodeXor(new byte[]{}, 159)), new SafetyTask() {
            @Override
            public void doTask() {
                LOG.d(XorStringDecoder.decodeXor(new byte[]{}, 42), StringDecoder.decrypt2(new byte[]{}, 13));
                ListenerLoader.loadListeners(HostContext.get(), params);
                LoginStateDispatcher.getInstance().setState(2);
                cb.onInitFinished();
            }
        });
    }

    @Override
    public void jumpGameCenter(Activity activity) {
        // Game center jump parameters; the caller's package name fills two entries and is also
        // passed directly to jumpToGameCenter.
        HashMap<String, String> param = new HashMap<>();
        param.put(StringDecoder.decrypt2(new byte[]{}, 17), XorStringDecoder.decodeXor(new byte[]{}, 171));
        param.put(StringDecoder.decrypt2(new byte[]{}, 166), activity.getPackageName());
        param.put(StringDecoder.decrypt2(new byte[]{}, 23), activity.getPackageName());
        param.put(XorStringDecoder.decodeXor(new byte[]{}, 194), StringDecoder.decrypt2(new byte[]{}, 249));
        param.put(StringDecoder.decrypt2(new byte[]{}, 152), StringDecoder.decrypt2(new byte[]{}, 16));
        JumpUtils.jumpToGameCenter(activity, XorStringDecoder.decodeXor(new byte[]{}, 137), activity.getPackageName(), param);
    }

    @Override
    public void onCrash(Throwable t) {
        CrashReporter.getInstance().report(t, true);
    }

    @Override
    public void onPrivacyAgreed(final Context context){
        // Starts SdkStarter after consent, complementing the enable call made during initSdk.
        SdkStarter.getInstance().start(context);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    @Override
    public void registerLoginInfo(Activity activity, String openId, String nickName, String token, String accessToken) {
        // Only states up to 2 move on, passing through 3 to 4 in one call. Example: state 2 goes
        // to 3 and then 4, and a second call sees 4 and changes nothing.
        if (LoginStateDispatcher.getInstance().getState() <= 2) {
            LoginStateDispatcher.getInstance().setState(3);
            LoginStateDispatcher.getInstance().setState(4);

        }
    }

    @Override
    public void gameVibrate(int i) {

    }

    @Override
    public void cancelVibrate() {

    }

    /**
     * Picks a config key by device type and waits for ConfigManager to finish a fetch. The flag is
     * set to true only when the stored value under that key contains a fixed marker or this
     * device's product name. An empty or missing value sets false. The listener runs on the main
     * thread.
     */
    private void updateVivoFlag(final Context context) {
        final String key = Helpers.isVivoMobile() ? StringDecoder.decrypt2(new byte[]{}, 130) : StringDecoder.decrypt2(new byte[]{}, 141);
        ConfigManager.getInstance().fetchConfig(context.getPackageName(), new ConfigManager.ConfigListener() {
            @Override
            public void onConfigUpdated() {
                String configList = ConfigManager.getInstance().getString(key, "");
                boolean isVivo = false;
                if (!TextUtils.isEmpty(configList)) {
                    isVivo = configList.contains(XorStringDecoder.decodeXor(new byte[]{}, 235)) || configList.contains(Device.getProductName());
                }
                FeatureFlags.getInstance(context).setFlag(key, isVivo);
            }
        });
    }

    @Override
    public void showCoolLight(int i) {

    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {

    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {

    }

    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {

    }

    @Override
    public void sendCommand(Context context, String module, String cmd, VivoCallback callback) {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getVersion() {
        return XorStringDecoder.decodeXor(new byte[]{}, 69);
    }
}
