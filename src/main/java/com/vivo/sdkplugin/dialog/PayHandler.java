/*
 * Runs a payment verification step as a page: onCreate picks a tip dialog or a confirm dialog from
 * a type parameter and shows it. Every outcome is reported to AuthenticManager as
 * onVerifySucceeded or onVerifyFailed with a code. Cancelling a dialog finishes the page through
 * the cancel listener set in onCreate, which is why the dialogs end with cancel rather than
 * dismiss. onResume clears the tip dialog's click guard, so its browser button works again after
 * the user returns, and user choices are reported as events through trackEvent.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.command.PayRequest;
import com.vivo.sdkplugin.callback.VivoPayInfoCallback;
import com.vivo.unionsdk.account.AuthenticManager;
import com.vivo.unionsdk.account.VivoUnionManager;
import com.vivo.unionsdk.client.launcher.SdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class PayHandler extends BasePage {
    private ButtonDialog dialog;

    public PayHandler(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    /**
     * Wraps the single value in an array, the form ReportHelper.reportEvent takes.
     */
    public static void trackEvent(Context context, String str, String str2) {
        ReportHelper.reportEvent(context, str, new String[]{str2});
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(XorStringDecoder.decode(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 48));
        // The dialog is null when onCreate met an unknown type and created no dialog.
        ButtonDialog buttonDialog = this.dialog;
        if (buttonDialog != null) {
            buttonDialog.resetClicked();
        }
        // When this parameter matches, the page closes and verification fails with code 102;
        // TextUtils.equals also tolerates a missing parameter.
        if (TextUtils.equals(this.params.get(StringDecoder.decode(new byte[]{}, 168)), StringDecoder.decode(new byte[]{}, 134))) {
            finish();
            AuthenticManager.getInstance().onVerifyFailed(102);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // String.valueOf turns a missing parameter into the text "null", which matches neither
        // type and so ends in code 107.
        String valueOf = String.valueOf(this.params.get(StringDecoder.decode(new byte[]{}, 12)));
        LOG.d(XorStringDecoder.decode(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 166) + valueOf);
        // Select the dialog for the requested type
        int hashCode = valueOf.hashCode();
        int type;
        if (hashCode != 49) {
            if (hashCode == 50 && valueOf.equals(XorStringDecoder.decode(new byte[]{}, 149))) {
                type = 1;
            } else {
                type = -1;
            }
        } else if (valueOf.equals(StringDecoder.decode(new byte[]{}, 243))) {
            type = 0;
        } else {
            type = -1;
        }
        if (type == 0) {
            ReportHelper.reportEvent(this.activity, XorStringDecoder.decode(new byte[]{}, 237), new String[0]);
            this.dialog = new PayTipDialog(this.activity);
        } else if (type == 1) {
            ReportHelper.reportEvent(this.activity, XorStringDecoder.decode(new byte[]{}, 222), new String[0]);
            this.dialog = new PayConfirmDialog(this.activity);
        } else {
            // No dialog exists on this path, so the page is finished directly and reports code
            // 107.
            finish();
            AuthenticManager.getInstance().onVerifyFailed(107);
        }
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            // cancel() from the buttons, the back press or the pay callbacks all arrives here, so
            // the page closes whichever way the dialog was cancelled.
            dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    PayHandler.this.finish();
                }
            });
            this.dialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        LOG.d(StringDecoder.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 251));
        return super.onBackPressed();
    }

    @Override
    public int getDisplayMode() {
        return 1;
    }

    /**
     * Asks the user to confirm: the right button fetches pay info and starts payment, while the
     * left button and back both fail with code 106.
     */
    public static class PayConfirmDialog extends ButtonDialog {
        public PayConfirmDialog(Context context) {
            super(context);
            setupViews();
        }

        @Override
        public void onBackPressed() {
            // Dialog's default back handling cancels a cancelable dialog, which finishes the page;
            // the decline is then tracked and reported.
            super.onBackPressed();
            PayHandler.trackEvent(getContext(), StringDecoder.decode(new byte[]{}, 198), XorStringDecoder.decode(new byte[]{}, 219));
            AuthenticManager.getInstance().onVerifyFailed(106);
        }

        public void setupViews() {
            setTitle(XorStringDecoder.decode(new byte[]{}, 93));
            setContent(StringDecoder.decode(new byte[]{}, 205));
            setRightButton(XorStringDecoder.decode(new byte[]{}, 29)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayHandler.trackEvent(PayConfirmDialog.this.getContext(), StringDecoder.decode(new byte[]{}, 184), XorStringDecoder.decode(new byte[]{}, 52));
                    // Using dismiss rather than cancel keeps the cancel listener from firing, so
                    // the page stays open while the request is pending; the callbacks below cancel
                    // once there is an outcome.
                    PayConfirmDialog.this.dismiss();
                    PayRequest payRequest = new PayRequest();
                    payRequest.setParams(AuthenticManager.getInstance().getParams());
                    // The request carries AuthenticManager's current parameters and this package
                    // name; its callback chooses between failure code 105 and starting payment.
                    VivoUnionManager.getInstance().sendCommandWithPayInfoCallback(payRequest, new VivoPayInfoCallback() {
                        @Override
                        public void onPayInfo(VivoPayInfo vivoPayInfo) {
                            if (vivoPayInfo == null) {
                                AuthenticManager.getInstance().onVerifyFailed(105);
                                PayConfirmDialog.this.cancel();
                                return;
                            }
                            // The host context is the activity PayHandler passed in, so this cast
                            // holds on this path.
                            Activity activity = (Activity) PayConfirmDialog.this.getHostContext();
                            LOG.d(XorStringDecoder.decode(new byte[]{}, 147), XorStringDecoder.decode(new byte[]{}, 77));
                            SdkManager.getInstance().getProxyClient().payV2(activity, vivoPayInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
                                    // Result 0 is success; any other result is passed on unchanged
                                    // as the failure code, and either way the dialog is cancelled
                                    // to finish the page.
                                    if (i == 0) {
                                        AuthenticManager.getInstance().onVerifySucceeded();
                                    } else {
                                        AuthenticManager.getInstance().onVerifyFailed(i);
                                    }
                                    PayConfirmDialog.this.cancel();
                                }
                            });
                        }
                    }, PayConfirmDialog.this.getContext().getPackageName());
                }
            });
            setLeftButton(XorStringDecoder.decode(new byte[]{}, 134)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayHandler.trackEvent(PayConfirmDialog.this.getContext(), StringDecoder.decode(new byte[]{}, 253), XorStringDecoder.decode(new byte[]{}, 15));
                    PayConfirmDialog.this.cancel();
                    // Declining by this button reports the same code, 106, as the back press.
                    AuthenticManager.getInstance().onVerifyFailed(106);
                }
            });
            LOG.d(XorStringDecoder.decode(new byte[]{}, 147), XorStringDecoder.decode(new byte[]{}, 38));
        }
    }

    /**
     * Shows the user a notice and offers a browser link; declining by button or by back fails with
     * code 101.
     */
    public static class PayTipDialog extends ButtonDialog {
        public PayTipDialog(Context context) {
            super(context);
            setupViews();
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            PayHandler.trackEvent(getContext(), StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 107));
            AuthenticManager.getInstance().onVerifyFailed(101);
        }

        public void setupViews() {
            setTitle(StringDecoder.decode(new byte[]{}, 239));
            setContent(StringDecoder.decode(new byte[]{}, 148));
            setRightButton(StringDecoder.decode(new byte[]{}, 139)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayTipDialog payTipDialog = PayTipDialog.this;
                    // Ignore repeated clicks until the flag is reset
                    if (payTipDialog.clicked) {
                        return;
                    }
                    // The flag is set before opening the browser so a double tap opens only one
                    // page; the dialog stays open, and PayHandler.onResume clears the flag when
                    // the user comes back.
                    payTipDialog.clicked = true;
                    PayHandler.trackEvent(payTipDialog.getContext(), StringDecoder.decode(new byte[]{}, 99), XorStringDecoder.decode(new byte[]{}, 197));
                    Helpers.openByBrowser((Activity) PayTipDialog.this.getHostContext(), StringDecoder.decode(new byte[]{}, 23));
                }
            });
            setLeftButton(StringDecoder.decode(new byte[]{}, 43)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayHandler.trackEvent(PayTipDialog.this.getContext(), StringDecoder.decode(new byte[]{}, 209), XorStringDecoder.decode(new byte[]{}, 61));
                    // Reports 101, the same code as the back press, then cancels so the cancel
                    // listener finishes the page.
                    AuthenticManager.getInstance().onVerifyFailed(101);
                    PayTipDialog.this.cancel();
                }
            });
            LOG.d(XorStringDecoder.decode(new byte[]{}, 144), StringDecoder.decode(new byte[]{}, 15));
        }
    }
}
