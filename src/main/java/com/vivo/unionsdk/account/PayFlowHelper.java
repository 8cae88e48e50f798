/*
 * Hands pay and account requests off to an installed client app in one of three modes: an account
 * jump (mode 0), an order payment (mode 1) or a channel payment through a hybrid activity (mode
 * 2). Each entry point clears the stored request and checks the client's version code against
 * fixed thresholds, remote config and a device check. It then sends a command, opens a client URL,
 * or returns true so the caller handles the request another way. The mode, activity, order info,
 * callback and request code stay in fields so finishPay, onPayPaused and resumeAfterPause can
 * later replay the request (dispatchResult) or report a failure (reportPayResult), and both of
 * those reset the state.
 */
package com.vivo.unionsdk.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.AccountStorage;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.remote.ServiceClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PayFlowHelper {
    /**
     * Held as the application context, so toasts and version lookups do not rely on the caller's
     * activity.
     */
    private final Context context;
    /**
     * Set when an account jump starts; while set, requestPay returns true at once. Cleared by
     * clearInProgress, by reportPayResult in mode 0, or by resetState when the looked-up version
     * is zero or less.
     */
    private boolean jumpInProgress = false;
    /**
     * Same guard for startPayWithInfo; reportPayResult clears it only in mode 1.
     */
    private boolean payInProgress = false;
    /**
     * Set by onPayPaused while paying so the next resumeAfterPause replays the stored request
     * once; every entry point sets it back to false.
     */
    private boolean resumePending = false;
    /**
     * -1 means no stored request; 0, 1 and 2 pick the branch in dispatchResult and
     * reportPayResult.
     */
    private int currentPayMode = -1;
    private VivoPayInfo payInfo;
    private VivoPayCallback callback;
    /**
     * Used only by the mode 2 replay.
     */
    private int requestCode = -1;
    /**
     * finishPay and dispatchResult do nothing but log while this is null.
     */
    private Activity activity;

    public PayFlowHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Runs before each new flow and after each replay or report; the in-progress flags survive it
     * unless the version lookup gives zero or less.
     */
    private void resetState() {
        currentPayMode = -1;
        payInfo = null;
        callback = null;
        requestCode = -1;
        activity = null;
        boolean isOldVersion = Helpers.getAppVersionCode(context,
            StringDecoder.decode(new byte[]{}, 172)) <= 0;
        if (isOldVersion) {
            clearInProgress();
        }
    }

    /**
     * True only for a known version (not negative) below 600 that also passes the device check;
     * requestPay then returns true without starting a jump.
     */
    private boolean getUseOldPay() {
        int code = Helpers.getAppVersionCode(context,
            StringDecoder.decode(new byte[]{}, 28));
        if (code < 0) return false;
        return code < 600 && Helpers.isVivoMobile();
    }

    public void clearInProgress() {
        jumpInProgress = false;
        payInProgress = false;
    }

    /**
     * Returns true when the caller should go on without this hand-off, false when this helper took
     * the request (command sent or finishPay started).
     */
    public boolean requestPay(Activity activity, int payType) {
        LOG.i(StringDecoder.decode(new byte[]{}, 168),
            XorStringDecoder.decode(new byte[]{}, 130) + payType
            + StringDecoder.decode(new byte[]{}, 126) + activity);
        resetState();
        resumePending = false;
        // Blocks re-entry while a jump is running, and skips the jump on clients that getUseOldPay
        // reports.
        if (jumpInProgress || getUseOldPay()) {
            return true;
        }
        jumpInProgress = true;
        currentPayMode = 0;
        this.activity = activity;

        int code = Helpers.getAppVersionCode(context,
            XorStringDecoder.decode(new byte[]{}, 237));
        String version = ConfigManager.getInstance()
            .getString(StringDecoder.decode(new byte[]{}, 56), "");
        // parseBoolean gives false for an empty or missing value, so without config the
        // must-update clause always passes.
        boolean mustUpdate = Boolean.parseBoolean(ConfigManager.getInstance()
            .getString(XorStringDecoder.decode(new byte[]{}, 227), ""));
        // Stays -1 when the config value is empty or not a number, so code >= intVersion holds for
        // any non-negative code.
        int intVersion = -1;
        if (!TextUtils.isEmpty(version)) {
            try {
                intVersion = Integer.parseInt(version);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 108),
                    StringDecoder.decode(new byte[]{}, 140), e);
            }
        }
        // For example, payType 2 with code 500 fails the third clause and goes to finishPay(0,
        // true); payType 0 with code 700 passes every clause and sends the jump command.
        if (code >= 0
            && (payType != 0 || code >= 9)
            && (payType != 2 || code >= 600)
            && (Helpers.isVivoMobile() || code >= 600)
            && (Helpers.isVivoMobile() || code >= intVersion || !mustUpdate)) {
            if (code < 600) {
                LOG.i(XorStringDecoder.decode(new byte[]{}, 235),
                    StringDecoder.decode(new byte[]{}, 202));
                return true;
            } else if (code >= 600) {
                LOG.i(StringDecoder.decode(new byte[]{}, 88),
                    StringDecoder.decode(new byte[]{}, 104));
                sendJumpCommand(activity);
            }
        } else {
            // With an activity that is not finishing this opens the client URL with isPaying true;
            // otherwise reportPayResult runs.
            finishPay(0, true);
            LOG.i(StringDecoder.decode(new byte[]{}, 194),
                StringDecoder.decode(new byte[]{}, 137));
        }
        return false;
    }

    /**
     * Keeps the activity so finishPay can act on it; a client below 3370 is routed to finishPay(0,
     * true) and false is returned.
     */
    public boolean checkActivityVersion(Activity activity) {
        this.activity = activity;
        if (Helpers.getAppVersionCode(activity,
            StringDecoder.decode(new byte[]{}, 8)) < 3370) {
            finishPay(0, true);
            return false;
        }
        return true;
    }

    public boolean supportsJumpAbility() {
        // Each supports method asks CommandClient whether the client declares the ability named by
        // its key.
        return CommandClient.getInstance().checkApkAbility(StringDecoder.decode(new byte[]{}, 175));
    }

    public boolean supportsPayAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecoder.decode(new byte[]{}, 84));
    }

    public boolean supportsWithholdAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecoder.decode(new byte[]{}, 157));
    }

    /**
     * Replays the stored request at most once after a pause, then clears the flag whether or not
     * it replayed.
     */
    public void resumeAfterPause() {
        LOG.i(StringDecoder.decode(new byte[]{}, 97),
            StringDecoder.decode(new byte[]{}, 15) + currentPayMode
            + XorStringDecoder.decode(new byte[]{}, 148) + resumePending);
        if (resumePending) {
            dispatchResult();
        }
        resumePending = false;
    }

    private void sendJumpCommand(Activity activity) {
        // Command code 25 with no extra data, addressed by the calling activity's package name.
        JumpCommand cmd = new JumpCommand(
            activity,
            25,
            null
        );
        CommandClient.getInstance()
            .sendCommandToServer(activity.getPackageName(), cmd);
    }

    /**
     * Runs the stored request again through VivoUnionManager, then resets state. With no activity
     * it returns before resetting, so the stored request stays.
     */
    private void dispatchResult() {
        LOG.i(XorStringDecoder.decode(new byte[]{}, 34),
            StringDecoder.decode(new byte[]{}, 211) + currentPayMode);
        if (activity == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 249),
                StringDecoder.decode(new byte[]{}, 85));
            return;
        }
        switch (currentPayMode) {
        case 0:
            VivoUnionManager.getInstance().jumpToAccount(activity);
            break;
        case 1:
            VivoUnionManager.getInstance()
                .payOrder(activity, payInfo, callback);
            break;
        case 2:
            VivoUnionManager.getInstance().payOrderWithChannel(activity,
                payInfo,
                callback,
                requestCode);
            break;
        default:
            break;
        }
        resetState();
    }

    /**
     * Mode 1 version of requestPay; isPayModeAllowed returning true means the client is too old,
     * so the caller pays another way.
     */
    public boolean startPayWithInfo(Activity activity, VivoPayInfo payInfo,
        VivoPayCallback callback, int payType) {
        resetState();
        resumePending = false;
        if (payInProgress || isPayModeAllowed(payType)) {
            return true;
        }
        payInProgress = true;
        currentPayMode = 1;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;

        int version = Helpers.getAppVersionCode(context,
            StringDecoder.decode(new byte[]{}, 216));
        String s =
            ConfigManager.getInstance().getString(XorStringDecoder.decode(new byte[]{}, 3), "");
        boolean mustUpdate = Boolean.parseBoolean(ConfigManager.getInstance()
            .getString(StringDecoder.decode(new byte[]{}, 227), ""));
        int versionCode = -1;
        if (!TextUtils.isEmpty(s)) {
            try {
                versionCode = Integer.parseInt(s);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 165),
                    StringDecoder.decode(new byte[]{}, 77), e);
            }
        }
        // && binds before ||, so this is payInfo present and either (an order number with version
        // below 1800) or (a withhold pay with version below 2110). For example, a withhold order
        // on version 2000 goes to finishPay.
        if (payInfo != null && (!TextUtils.isEmpty(payInfo.getCpOrderNo())
            && version < 1800
            || payInfo.isWithHoldPay() && version < 2110)) {
            finishPay(0, true);
        } else if (version >= 0
            && (payType != 0 || version >= 9)
            && (payType != 2 || version >= 600)
            && (Helpers.isVivoMobile() || version >= 600)
            && (Helpers.isVivoMobile() || version >= versionCode || !mustUpdate)) {
            if (version < 600) {
                LOG.i(StringDecoder.decode(new byte[]{}, 139),
                    StringDecoder.decode(new byte[]{}, 96));
                return true;
            } else if (version >= 600) {
                LOG.i(StringDecoder.decode(new byte[]{}, 75),
                    XorStringDecoder.decode(new byte[]{}, 249));
                sendJumpCommand(activity);
            }
        } else {
            finishPay(0, true);
            LOG.i(XorStringDecoder.decode(new byte[]{}, 245),
                StringDecoder.decode(new byte[]{}, 152));
        }
        return false;
    }

    /**
     * Same pattern as checkActivityVersion with a threshold of 4200.
     */
    public boolean checkPayVersion(Activity activity) {
        this.activity = activity;
        if (Helpers.getAppVersionCode(activity,
            StringDecoder.decode(new byte[]{}, 113)) < 4200) {
            finishPay(0, true);
            return false;
        }
        return true;
    }

    public boolean supportsSignedPay(Context context) {
        // Signed pay needs client version 5320 or later.
        return Helpers.getAppVersionCode(context,
            StringDecoder.decode(new byte[]{}, 92)) >= 5320;
    }

    /**
     * Returns true, leaving state cleared, unless the client is too old for this request and a
     * hybrid activity is current; only then is mode 2 stored and the client URL opened. Unlike the
     * other flows it sets no in-progress flag.
     */
    public boolean jumpToPayActivity(Activity activity, VivoPayInfo payInfo,
        VivoPayCallback callback, int requestCode,
        int payType, boolean siginStyle) {
        resetState();
        resumePending = false;
        int verCode = Helpers.getAppVersionCode(context,
            XorStringDecoder.decode(new byte[]{}, 17));
        LOG.i(XorStringDecoder.decode(new byte[]{}, 191),
            XorStringDecoder.decode(new byte[]{}, 205) + verCode);
        // check marks a client too old for this request: an order number below 1800, any version
        // below 21, below 600 when the device check fails, or sign style below 1500. For example,
        // version 1600 with an order number gives true.
        boolean check = payInfo != null
            && !TextUtils.isEmpty(payInfo.getCpOrderNo()) && verCode < 1800;
        if (verCode < 21) {
            check = true;
        }
        if (verCode < 600 && !Helpers.isVivoMobile()) {
            check = true;
        }
        if (siginStyle && verCode < 1500) {
            check = true;
        }
        Activity hybridActivity =
            VivoUnionManager.getInstance().getCurrentActivity();
        if (!check || hybridActivity == null) {
            LOG.w(XorStringDecoder.decode(new byte[]{}, 108),
                StringDecoder.decode(new byte[]{}, 18) + check
                + XorStringDecoder.decode(new byte[]{}, 150) + hybridActivity);
            return true;
        }
        currentPayMode = 2;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
        this.requestCode = requestCode;
        // URL parameters carry 26 and true; the URL opens on the hybrid activity, not on the
        // caller's activity.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 252), String.valueOf(26));
        params.put(StringDecoder.decode(new byte[]{}, 65), String.valueOf(true));
        String jumpUrl =
            UrlHelpers.appendParams(XorStringDecoder.decode(new byte[]{}, 49), params);
        JumpUtils.jumpToClientActivity(
            hybridActivity,
            jumpUrl,
            context.getPackageName(),
            null
        );
        return false;
    }

    /**
     * For a live activity and result 0 or 101, opens the client URL with 26 and isPaying.
     * Otherwise it reports a failure when isPaying is true or replays the request when it is
     * false. For example, result 5 with isPaying false replays through dispatchResult.
     */
    public void finishPay(int resultCode, boolean isPaying) {
        if (activity == null) {
            LOG.e(XorStringDecoder.decode(new byte[]{}, 67),
                StringDecoder.decode(new byte[]{}, 140));
            return;
        }
        boolean isFinishing = activity.isFinishing();
        LOG.i(StringDecoder.decode(new byte[]{}, 124),
            XorStringDecoder.decode(new byte[]{}, 72) + resultCode
            + StringDecoder.decode(new byte[]{}, 164) + isPaying
            + StringDecoder.decode(new byte[]{}, 243) + currentPayMode
            + StringDecoder.decode(new byte[]{}, 222) + isFinishing);
        if (!isFinishing && (resultCode == 0 || resultCode == 101)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(XorStringDecoder.decode(new byte[]{}, 132), String.valueOf(26));
            params.put(XorStringDecoder.decode(new byte[]{}, 234), String.valueOf(isPaying));
            String jumpUrl =
                UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 154), params);
            JumpUtils.jumpToClientActivity(
                activity,
                jumpUrl,
                context.getPackageName(),
                null
            );
        } else {
            if (isPaying) {
                reportPayResult();
            } else {
                dispatchResult();
            }
        }
    }

    /**
     * While paying, the request is replayed at once only for a ServiceClient connector, and
     * resumePending is still set. Because that replay resets the activity to null, the later
     * resume only logs.
     */
    public void onPayPaused(boolean isPaying, boolean getTime, int payType) {
        LOG.i(XorStringDecoder.decode(new byte[]{}, 158),
            XorStringDecoder.decode(new byte[]{}, 171) + isPaying
            + StringDecoder.decode(new byte[]{}, 64) + getTime
            + XorStringDecoder.decode(new byte[]{}, 158) + payType);
        if (isPaying) {
            if (VivoUnionManager.getInstance()
                .getConnectorState() instanceof ServiceClient) {
                dispatchResult();
            }
            resumePending = true;
        } else {
            // When not paying, getTime reports a failure and otherwise the request is replayed and
            // the current time saved as the last time in AccountStorage.
            if (getTime) {
                reportPayResult();
            } else {
                dispatchResult();
            }
            if (!getTime) {
                AccountStorage.getInstance(context)
                    .setLastTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Mode 0 cancels the login and clears the jump flag; modes 1 and 2 send result -1 with the
     * order info to the callback, and only mode 1 clears the pay flag. Each known mode shows a
     * toast, and state is reset afterwards.
     */
    private void reportPayResult() {
        switch (currentPayMode) {
        case 0:
            VivoUnionManager.getInstance().onLoginCanceled(StringDecoder.decode(new byte[]{}, 247));
            jumpInProgress = false;
            Toast.makeText(context, XorStringDecoder.decode(new byte[]{}, 15), Toast.LENGTH_SHORT)
                .show();
            break;
        case 1:
            VivoUnionManager.getInstance().notifyPayResult(-1,
                OrderResultInfo.fromOrderResultInfo(payInfo), callback);
            payInProgress = false;
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, 203), Toast.LENGTH_SHORT).show();
            break;
        case 2:
            VivoUnionManager.getInstance().notifyPayResult(-1,
                OrderResultInfo.fromOrderResultInfo(payInfo), callback);
            Toast.makeText(context, XorStringDecoder.decode(new byte[]{}, 200), Toast.LENGTH_SHORT).show();
        default:
            break;
        }
        resetState();
    }

    // True when the installed client is too old for the new flow of this pay type.
    private boolean isPayModeAllowed(int payType) {
        // An unknown version (negative) gives false. True needs payType 0 and a version from 9 to
        // 599 on a device that passes the check; for example version 300 with payType 0 makes
        // startPayWithInfo return true.
        int code = Helpers.getAppVersionCode(context,
            StringDecoder.decode(new byte[]{}, 202));
        if (code < 0) return false;
        return payType == 0
            && code < 600
            && code >= 9
            && Helpers.isVivoMobile();
    }
}
