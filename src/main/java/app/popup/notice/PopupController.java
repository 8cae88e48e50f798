/*
 * Shows one ConfirmDialog over the top activity that SdkBridge reports, and sets its window to 80%
 * of the screen width. scheduleShow is the usual entry point: each call first removes any pending
 * showTask, so only the latest request counts. Enabling shows the popup after a one-second delay,
 * and disabling dismisses the last dialog made.
 */
package app.popup.notice;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import app.asset.loader.ThreadUtils;
import app.bootstrap2.SdkBridge;
import app.popup.notice.dialog.ConfirmDialog;

/** Shows the confirm popup over the activity on top, sizes it, and schedules or cancels its showing. */
public class PopupController {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final PopupController instance = new PopupController();
    private static final long SHOW_DELAY = 1000L;

    private ConfirmDialog dialog;
    /**
     * One Runnable kept for the controller's lifetime, so that removeCallbacks in scheduleShow can
     * find and cancel a post made earlier.
     */
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            showDialog();
        }
    };

    public static PopupController getInstance() {
        return instance;
    }

    public void showDialog() {
        Activity top = SdkBridge.getSharedInstance().getTopActivity();
        // Skipped when there is no top activity, when it is finishing, or when a popup is already
        // up, so at most one dialog from this controller is visible at a time.
        if (top == null || top.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new ConfirmDialog(top, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.show();
        buildLayoutParams();
    }

    /** The popup takes 80% of the screen's width. */
    public void buildLayoutParams() {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Multiplying before dividing keeps the integer result exact enough, e.g. 1080 px wide
        // gives 1080 * 4 / 5 = 864 px.
        params.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void scheduleShow(boolean enabled) {
        // Any show still waiting is dropped first, so rapid calls never stack up several shows.
        ThreadUtils.getMainHandler().removeCallbacks(showTask);
        if (enabled) {
            ThreadUtils.postDelayed(showTask, SHOW_DELAY);
        } else if (dialog != null) {
            // Disabling also closes a popup already on screen; the dialog reference is kept, so a
            // later showDialog checks its isShowing.
            dialog.dismiss();
        }
    }
}
