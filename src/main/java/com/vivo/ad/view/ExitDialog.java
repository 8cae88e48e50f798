/*
 * Builds and shows a fresh alert dialog on each showWithType call. The message is chosen by type,
 * "continue" only dismisses, and "exit" finishes the host activity. Show and dismiss events go to
 * an optional listener, which must be set before showing for those events to reach it.
 */
package com.vivo.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ad.model.AdInfo;
import com.yh.qqkp2.jjdqq.vivo.R;

/**
 * Asks whether to leave the ad before its reward (type 0) or to close it (type 1): "continue" dismisses the
 * dialog, "exit" closes the ad's screen.
 */
public class ExitDialog {
    private final Context context;
    private final AdInfo adInfo;
    private final String requestId;
    private DialogListener listener;
    /**
     * Replaced on every showWithType call, so isShowing reflects only the latest dialog.
     */
    private AlertDialog dialog;

    public ExitDialog(Context context, AdInfo adInfo, String requestId) {
        this.context = context;
        this.adInfo = adInfo;
        this.requestId = requestId;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showWithType(int type) {
        // Any type other than 0 selects the close message.
        dialog = new AlertDialog.Builder(context)
                .setMessage(type == 0 ? R.string.adviews_exit_reward : R.string.adviews_exit_close)
                .setPositiveButton(R.string.adviews_continue, null)
                .setNegativeButton(R.string.adviews_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A context that is not an Activity is not finished, so "exit" then only
                        // dismisses the dialog.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Alert dialog buttons dismiss the dialog on their own, so this runs after "exit"
                // as well as after "continue".
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
        dialog.show();
    }

    public interface DialogListener {
        void dismiss();

        void onShow();
    }
}
