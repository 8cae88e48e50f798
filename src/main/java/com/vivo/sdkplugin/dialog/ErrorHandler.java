/*
 * Shows a blocking error dialog as a page: onCreate takes a message from the page parameters and
 * shows an ErrorDialog built on the single-button layout. Back presses are swallowed twice: the
 * page's onBackPressed returns true, and the dialog's override is empty. Touches outside do not
 * cancel it either, so its one button, which kills the current process, is the only way out.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ErrorHandler extends BasePage {

    public ErrorHandler(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(XorStringDecoder.decode(new byte[]{}, 132), StringDecoder.decode(new byte[]{}, 156));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The value may be null; ErrorDialog then falls back to its default message.
        String str = params.get(XorStringDecoder.decode(new byte[]{}, 40));
        ErrorDialog errorDialog = new ErrorDialog(activity, str);
        errorDialog.show();
    }

    @Override
    public boolean onBackPressed() {
        LOG.d(XorStringDecoder.decode(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 20));
        // Returning true without calling super consumes the press here instead of passing it on.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getDisplayMode() {
        return 1;
    }

    public static class ErrorDialog extends ButtonDialog {
        public String message;

        public ErrorDialog(Context context, String str) {
            super(context);
            this.message = str;
            setupViews();
        }

        @Override
        public void onBackPressed() {
        }

        /**
         * This runs from ButtonDialog's constructor, before message is assigned, so it may only
         * use fields the base has already set, such as context.
         */
        @Override
        public void createContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            DialogLayout dialogLayout = new DialogLayout(this.context, DialogLayout.LayoutStyle.SINGLE_BUTTON);
            setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
            this.layout = dialogLayout;
        }

        public void setupViews() {
            setTitle(StringDecoder.decode(new byte[]{}, 100));
            // TextUtils.isEmpty covers both null and empty input, so a missing parameter still
            // yields a message to show.
            if (TextUtils.isEmpty(this.message)) {
                this.message = XorStringDecoder.decode(new byte[]{}, 49);
            }
            setContent(this.message);
            View contentView = getContentView();
            if (contentView instanceof TextView) {
                // applyDimension with unit 1 (dip) converts 16dp to pixels, for example 32 px at
                // density 2.0, truncated by the cast; only the left padding is set.
                contentView.setPadding((int) TypedValue.applyDimension(1, 16.0f, this.context.getResources().getDisplayMetrics()), 0, 0, 0);
            }
            // Only the right button is set up, and tapping it ends the process rather than
            // dismissing the dialog.
            setRightButton(XorStringDecoder.decode(new byte[]{}, 248)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helpers.killCurrentProcess();
                }
            });
        }
    }
}
