/*
 * Shows one short toast at a time over the ad, cancelling any earlier one first.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** A short tip shown over the ad. */
public class OverlayDialog {
    private final Context context;
    private Toast toast;

    public OverlayDialog(Context context) {
        this.context = context;
    }

    public void show(String text) {
        // The old toast is cancelled even when the new text is null or empty, so such text only
        // clears the tip.
        dismiss();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
